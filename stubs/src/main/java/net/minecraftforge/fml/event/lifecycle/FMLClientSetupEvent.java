// Stand-in for the host (Forge): posted on the mod bus once the client is set up.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * No enqueueWork here, unlike Forge's setup event.
 */
public class FMLClientSetupEvent extends Event {
}
