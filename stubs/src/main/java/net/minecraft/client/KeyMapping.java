// Stand-in for the host (Minecraft/Forge): a named key binding that counts its clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final KeyConflictContext keyConflictContext;
    private final InputConstants.Key key;
    private int clickCount;

    /**
     * Name, modifier and category are dropped here; Forge's KeyMapping keeps them.
     */
    public KeyMapping(String name, KeyConflictContext keyConflictContext, KeyModifier keyModifier, InputConstants.Key key, String category) {
        this.keyConflictContext = keyConflictContext;
        this.key = key;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyConflictContext getKeyConflictContext() {
        return keyConflictContext;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0)
            return false;
        clickCount--;
        return true;
    }
}
