// Stand-in for the host (Minecraft): the chat box that T opens.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
    }
}
