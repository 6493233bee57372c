// Stand-in for the host (Minecraft): a literal or translatable text.
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

public class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component nullToEmpty(String text) {
        return new Component(text == null ? "" : text, false);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component empty() {
        return new Component("", false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? I18n.get(text) : text;
    }
}
