// Stand-in for the host (Forge): when a key mapping is active.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * No GUI context here, unlike Forge.
 */
public enum KeyConflictContext {
    UNIVERSAL,
    IN_GAME;

    public boolean isActive() {
        return this == UNIVERSAL || Minecraft.getInstance().screen == null;
    }
}
