/*
 * Lets a widget restart its tooltip wait by setting its tooltip holder's display start time to
 * now. Implementers must be AbstractWidget instances, or the cast fails.
 */
package ralveren.fpsreducer.gui.components;

import net.minecraft.Util;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.WidgetTooltipHolder;

/**
 * tooltip の表示開始を遅らせて頻繁に表示されないようにする
 */
public interface UnobtrusiveTooltip {
    private void updateLastHoveredTime() {
        WidgetTooltipHolder tooltip = ((AbstractWidget) this).tooltip;
        // Nothing happens when there is no holder.
        if (tooltip != null) {
            // 表示開始時刻を現在時刻にリセット
            tooltip.displayStartTime = Util.getMillis();
        }
    }

    /**
     * tooltip の表示待ちをやり直す
     */
    default void closeTooltip() {
        updateLastHoveredTime();
    }
}
