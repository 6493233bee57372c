// Stand-in for the host (Forge): the physical sides.
package net.minecraftforge.api.distmarker;

public enum Dist {
    /**
     * Only CLIENT here; Forge also has DEDICATED_SERVER.
     */
    CLIENT
}
