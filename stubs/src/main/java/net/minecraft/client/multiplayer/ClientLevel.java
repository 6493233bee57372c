// Stand-in for the host (Minecraft): the world the player is in; the mod only checks that there is one.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
