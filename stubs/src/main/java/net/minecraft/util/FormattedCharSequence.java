// Stand-in for the host (Minecraft): one line of text as the font hands it out.
package net.minecraft.util;

/**
 * A record of plain text here; in Minecraft this is an interface.
 */
public record FormattedCharSequence(String text) {
}
