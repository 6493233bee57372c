// Stand-in for the host (Minecraft): its millisecond clock.
package net.minecraft;

public class Util {
    public static long getMillis() {
        return System.nanoTime() / 1000000L;
    }
}
