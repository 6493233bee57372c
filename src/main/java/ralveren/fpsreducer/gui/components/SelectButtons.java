/*
 * Keeps a group of buttons exclusive: each button added is linked back to this group, and
 * resetOthers or resetAll clears the pressed state of the other members or of all of them.
 */
package ralveren.fpsreducer.gui.components;

import java.util.ArrayList;
import java.util.List;

/**
 * 登録したボタンのうち1つだけを選択状態にする
 */
public class SelectButtons {
    private final List<TexturedButtonEx> buttons = new ArrayList<>();

    public TexturedButtonEx add(TexturedButtonEx button) {
        button.setSelectButtons(this);
        buttons.add(button);
        return button;
    }

    public void resetOthers(TexturedButtonEx button) {
        for (TexturedButtonEx other : buttons) {
            // Compared by identity, so a button added twice is skipped in both entries.
            if (other != button) {
                other.setPressed(false);
            }
        }
    }

    public void resetAll() {
        for (TexturedButtonEx button : buttons) {
            button.setPressed(false);
        }
    }
}
