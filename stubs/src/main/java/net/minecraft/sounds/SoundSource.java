// Stand-in for the host (Minecraft): the sound source the mod sets.
package net.minecraft.sounds;

/**
 * Only MASTER is defined here; Minecraft has more sound sources.
 */
public enum SoundSource {
    MASTER
}
