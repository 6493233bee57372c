/*
 * Tracks which screen is open through Forge screen open and close events, and exposes static flags
 * for any screen, the pause menu and chat. Each open event, and each close of the screen last
 * opened, calls forceRecoverFPS on WakeupEventHandler.
 */
package ralveren.fpsreducer.handler;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class GuiOpenEventHandler {
	public static boolean guiChatOpened = false;
	public static boolean guiOpened = false;
	public static boolean guiGameMenuOpened = false;
	/**
	 * Last screen reported by an open event; a close event for any other screen is ignored, so an
	 * old screen closing while a new one opens leaves the flags alone.
	 */
	private static Screen currentScreen = null;
	
	@SubscribeEvent
	public void onGuiOpenEvent(ScreenEvent.Opening event) {
		currentScreen = event.getNewScreen();
		// A null new screen means the game is returning to play with no screen.
		if(event.getNewScreen() == null) guiOpened = false;
		else guiOpened = true;
		
		if(currentScreen instanceof PauseScreen) guiGameMenuOpened = true;
		else guiGameMenuOpened = false;
		
		WakeupEventHandler.INSTANCE.forceRecoverFPS("GUI open event");
		
		if(currentScreen instanceof ChatScreen) {
			guiChatOpened = true;
		}
		else {
			guiChatOpened = false;
		}
	}
	
	@SubscribeEvent
	public void onGuiCloseEvent(ScreenEvent.Closing event) {
		if(event.getScreen() == currentScreen) {
			guiOpened = false;
			if(event.getScreen() instanceof PauseScreen) guiGameMenuOpened = false;
			WakeupEventHandler.INSTANCE.forceRecoverFPS("GUI close event");
			if(event.getScreen() instanceof ChatScreen) {
				guiChatOpened = false;
			}
		}
	}
}
