/*
 * Handles key events for the mod. The config key opens GuiConfigScreen only when no screen is
 * showing. The force-idle key, on press or repeat and with the reducer enabled, forces idle mode
 * and sets forceIdleKeyPressed. Any other key counts as user activity for InputEventHandler.
 */
package ralveren.fpsreducer.handler;

import ralveren.fpsreducer.KeyBindingHelper;
import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.gui.screen.GuiConfigScreen;
import ralveren.fpsreducer.handler.glfw.InputEventHandler;
import ralveren.fpsreducer.util.Logger;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public class KeyInputEventHandler {
	private Minecraft mc;
	
	/**
	 * Set here when idle is forced; nothing in this class clears it.
	 */
	public static boolean forceIdleKeyPressed = false;
	
	public KeyInputEventHandler() {
		this.mc = Minecraft.getInstance();
	}
	
	@SubscribeEvent
	public void onKeyInput(InputEvent.Key event) {
		if(KeyBindingHelper.openGuiKey.consumeClick()) {
			if(this.mc.screen == null) {
				this.mc.setScreen(new GuiConfigScreen(null));
			}
		}
		int eventKey = event.getKey();
		
		// Any action on the force-idle key, including release, returns early so it is never
		// counted as activity that would wake the game.
		if(eventKey == KeyBindingHelper.forceIdleKey.getKey().getValue()) {
			if(event.getAction() == GLFW.GLFW_PRESS || event.getAction() == GLFW.GLFW_REPEAT) {
				Logger.debug("forceIdleKey pressed.");
				if(Config.CURRENT.enableFpsReducer) {
					WakeupEventHandler.INSTANCE.forceReduceFPS(WakeupEventHandler.MODE_IDLE, "forceIdleKey pressed.");
					forceIdleKeyPressed = true;
				}
			}
			return;
		}
		
		// The timestamp is updated before detection runs, so detection sees this key as the latest
		// event.
		InputEventHandler.INSTANCE.updateLastEventNanoSec();
		InputEventHandler.INSTANCE.detectInputEvent();
	}
	
}
