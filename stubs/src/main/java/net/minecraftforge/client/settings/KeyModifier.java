// Stand-in for the host (Forge): a key mapping's modifier key.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    /**
     * Only NONE here; Forge also has CONTROL, SHIFT and ALT.
     */
    NONE
}
