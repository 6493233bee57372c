// Stand-in for the host (Minecraft): the sound engine's source volumes (no audio device).
package net.minecraft.client.sounds;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final Options options;
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public SoundManager(Options options) {
        this.options = options;
    }

    public void updateSourceVolume(SoundSource source, float volume) {
        // The value is only stored and printed here, while Minecraft hands it to its sound engine.
        volumes.put(source, volume);
        System.out.println("[host] sound " + source + " volume " + volume);
    }

    public float getVolume(SoundSource source) {
        return volumes.getOrDefault(source, options.getSoundSourceVolume(source));
    }
}
