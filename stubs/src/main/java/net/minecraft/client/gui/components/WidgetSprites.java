// Stand-in for the host (Minecraft): four sprites picked by enabled and hovered-or-focused.
package net.minecraft.client.gui.components;

import net.minecraft.resources.ResourceLocation;

public record WidgetSprites(ResourceLocation enabled, ResourceLocation disabled, ResourceLocation enabledFocused, ResourceLocation disabledFocused) {
    public ResourceLocation get(boolean isEnabled, boolean isFocused) {
        if (isEnabled)
            return isFocused ? enabledFocused : enabled;
        return isFocused ? disabledFocused : disabled;
    }
}
