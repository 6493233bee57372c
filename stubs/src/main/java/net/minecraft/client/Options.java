// Stand-in for the host (Minecraft): the game options the mod reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundSource;

public class Options {
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    private final OptionInstance<Double> masterVolume = new OptionInstance<>(1.0);
    /** Filled through RegisterKeyMappingsEvent; a key press clicks the mappings listed here. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    /**
     * Source ignored: master volume, unlike Minecraft.
     */
    public float getSoundSourceVolume(SoundSource source) {
        return masterVolume.get().floatValue();
    }
}
