// Stand-in for the host (Forge): screen events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge, no event here can be canceled, Opening cannot swap in another new screen, and the
 * input events carry no mouse position, button, scroll amount or key code.
 */
public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Opening extends ScreenEvent {
        private final Screen newScreen;

        public Opening(Screen currentScreen, Screen newScreen) {
            super(currentScreen);
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }

    public static class MouseButtonPressed extends ScreenEvent {
        protected MouseButtonPressed(Screen screen) {
            super(screen);
        }

        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen) {
                super(screen);
            }
        }
    }

    public static class MouseScrolled extends ScreenEvent {
        protected MouseScrolled(Screen screen) {
            super(screen);
        }

        public static class Pre extends MouseScrolled {
            public Pre(Screen screen) {
                super(screen);
            }
        }
    }

    public static class KeyPressed extends ScreenEvent {
        protected KeyPressed(Screen screen) {
            super(screen);
        }

        public static class Pre extends KeyPressed {
            public Pre(Screen screen) {
                super(screen);
            }
        }
    }
}
