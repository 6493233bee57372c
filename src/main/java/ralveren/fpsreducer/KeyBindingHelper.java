/*
 * Declares two key mappings, one for opening the GUI (End key, in-game only) and one for forcing
 * idle (Pause key, any context), and registers both when RegisterKeyMappingsEvent fires. The
 * handler runs only once an instance is subscribed to an event bus.
 */
package ralveren.fpsreducer;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class KeyBindingHelper {
    public static KeyMapping openGuiKey = new KeyMapping("fpsreducer.key.openGui", KeyConflictContext.IN_GAME, KeyModifier.NONE, InputConstants.getKey("key.keyboard.end"),"key.categories.FpsReducer");
    public static KeyMapping forceIdleKey = new KeyMapping("fpsreducer.key.forceIdle", KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.getKey("key.keyboard.pause"),"key.categories.FpsReducer");

    @SubscribeEvent
    public void onRegisterKeyMapping(RegisterKeyMappingsEvent event) {
        event.register(openGuiKey);
        event.register(forceIdleKey);
    }
}
