// Stand-in for the host (Minecraft): the maths helper the mod calls.
package net.minecraft.util;

public class Mth {
    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }
}
