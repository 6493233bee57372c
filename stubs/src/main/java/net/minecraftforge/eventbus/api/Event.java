// Stand-in for the host (Forge): base of every event.
package net.minecraftforge.eventbus.api;

/**
 * No cancel or result methods here, unlike Forge's Event.
 */
public class Event {
}
