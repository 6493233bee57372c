/*
 * Builds and draws a movable on-screen text readout of frame rate and CPU load, held in one shared
 * instance. setFPSCPUData stores the latest values, and updateHudText turns them and the config
 * prefixes into one string per mode, then updateAlignOffset works out each line's x offset.
 * drawHud recomputes the anchor with updatePosition, scales the pose, and picks the string and
 * colour from WakeupEventHandler's current fpsMode. updateBoxPosition turns the same anchor plus
 * drag offsets into the screen rectangle x1..y2. drawHudBox and drawLineToHudBox read that
 * rectangle, so updateBoxPosition must run before them each frame.
 */
package ralveren.fpsreducer.gui;

import ralveren.fpsreducer.config.CommonConfig.Common;
import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.handler.GuiOpenEventHandler;
import ralveren.fpsreducer.handler.WakeupEventHandler;
import ralveren.fpsreducer.util.GlUtils;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Hud
{
    private String text;
    /**
     * Anchor in scaled (font) units: screen position divided by hudScale, because text is drawn
     * inside a pose scaled by hudScale.
     */
    private float scaledPosX;
    private float scaledPosY;

    /**
     * Colours are copied from the global config on every updateHudText call, so colour changes
     * take effect on the next text refresh.
     */
    private int hudColor;
    private int hudIdleColor;
    private int hudGuiModeColor;
    private int hudNoActModeColor;

    /**
     * The font is captured once, when the shared instance is created.
     */
    private Minecraft mc = Minecraft.getInstance();
    private Font fontRenderer = this.mc.font;
    /**
     * Result of the last drawHudBox hit test; it is kept unchanged while the HUD is disabled,
     * since that method returns before updating it.
     */
    private boolean hovered;

    /**
     * Unscaled screen pixels added after scaling, so a drag moves the box one pixel per mouse
     * pixel whatever the hudScale.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    /**
     * Screen-space bounds of the HUD box, written by updateBoxPosition and read by hit testing,
     * frame drawing, the guide line and the getters.
     */
    private int x1;
    private int x2;
    private int y1;
    private int y2;

    /**
     * Visibility toggle for the flashing eco indicator; it flips on each drawHud call that passes
     * blink = true.
     */
    private boolean blinkState;

    /**
     * Last values from setFPSCPUData; a negative cpuLoad is shown as "n/a".
     */
    private int curFPS;
    private double cpuLoad;


    /**
     * Created when the class is loaded.
     */
    private static Hud INSTANCE = new Hud();

    /**
     * One first-line string per mode (normal, eco, GUI), plus the CPU line used only by the
     * two-line layout.
     */
    private String hudLine1;
    private String hudLine1Eco;
    private String hudLine1Gui;
    private String hudLine2;
    /**
     * X offsets in font units added to scaledPosX so the text honours the configured alignment.
     */
    private int hudLine1OffsetX;
    private int hudLine1EcoOffsetX;
    private int hudLine1GuiOffsetX;
    private int hudLine2OffsetX;

    public static Hud getInstance()
    {
        return INSTANCE;
    }

    public void setFPSCPUData(int fps, double cpuload)
    {
        this.curFPS = fps;
        this.cpuLoad = cpuload;
    }

    /**
     * Draws the text with the pose scaled by hudScale. Example: offsetX 100 from the top-left at
     * scale 2 gives scaledPosX 50, which the scaled pose puts back at screen x 100.
     */
    public void drawHud(GuiGraphics guiGraphics, int scaledWidth, int scaledHeight, boolean blink)
    {
        float scale = (float)Config.CURRENT.hudScale;

        this.updatePosition(scaledWidth, scaledHeight, scale);

        // Push and pop test the same local scale, so the pose stack stays balanced.
        if(scale != 1.0f)
        {
            guiGraphics.pose().pushPose();
            guiGraphics.pose().scale(scale, scale, 0.0f);
        }

        switch(WakeupEventHandler.INSTANCE.fpsMode)
        {
            // In the simple display the eco text is drawn only on alternate toggles, which makes
            // it flash; the break skips only the first line.
            case WakeupEventHandler.MODE_IDLE: // Eco
                if(Config.CURRENT.hudInfo == Common.HUD_INFO_SIMPLE)
                {
                    if(blink)
                        blinkState = !blinkState;
                    if(blinkState)
                        break;
                }
                guiGraphics.drawString(fontRenderer, Component.nullToEmpty(hudLine1Eco), (int)this.scaledPosX + hudLine1EcoOffsetX, (int)this.scaledPosY, hudIdleColor);
                break;
            case WakeupEventHandler.MODE_GUI: // GUI
                guiGraphics.drawString(fontRenderer, Component.nullToEmpty(hudLine1Gui), (int)this.scaledPosX + hudLine1GuiOffsetX, (int)this.scaledPosY, hudGuiModeColor);
                break;
            case WakeupEventHandler.MODE_NOACT: // NoAct
                guiGraphics.drawString(fontRenderer, Component.nullToEmpty(hudLine1), (int)this.scaledPosX + hudLine1OffsetX, (int)this.scaledPosY, hudNoActModeColor);
                break;
            // Any other mode uses the normal string and colour.
            default:
                guiGraphics.drawString(fontRenderer, Component.nullToEmpty(hudLine1), (int)this.scaledPosX + hudLine1OffsetX, (int)this.scaledPosY, hudColor);
        }
        if(Config.CURRENT.hudInfo == Common.HUD_INFO_FPS_CPU_2LINES)
        {
            // Second line sits one font line below the first and shares its offset, which the
            // two-line layout sets equal for all lines.
            guiGraphics.drawString(this.fontRenderer, Component.nullToEmpty(this.hudLine2), (int)this.scaledPosX + this.hudLine2OffsetX, (int)this.scaledPosY + this.fontRenderer.lineHeight, this.hudColor);
            if(Config.GLOBAL.debugLog)
            {
                // Debug TPS readout goes on a third line, only in the two-line layout.
                guiGraphics.drawString(this.fontRenderer, Component.nullToEmpty("TPS: " + WakeupEventHandler.INSTANCE.getTps()), (int)this.scaledPosX + this.hudLine2OffsetX, (int)this.scaledPosY + this.fontRenderer.lineHeight * 2, this.hudColor);
            }
        }

        if(scale != 1.0f)
        {
            guiGraphics.pose().popPose();
        }
    }

    /**
     * Computes the frame rectangle from a fixed template string, so the box size doesn't change as
     * the digits change. Example: right alignment, template width 40, scaledPosX 50, scale 2, no
     * drag gives x1 = (50 - 40) * 2 = 20 and x2 = 20 + 80 = 100.
     */
    public void updateBoxPosition(int screenWidth, int screenHeight)
    {
        float scale = (float)Config.CURRENT.hudScale;

        int hudBoxOffsetX;
        int hudBoxWidth;
        int hudBoxHeight;
        String hudStr;

        switch (Config.CURRENT.hudInfo)
        {
            case Common.HUD_INFO_FPS_CPU_LONG:// FPS & CPU Load
                hudStr = "FPS: 000, CPU: 000%";
                break;
            case Common.HUD_INFO_FPS_CPU_SHORT:// Integrated Value
                hudStr = "000, 000%";
                break;
            // Covers CPU-only, FPS-only, two-line and simple displays alike.
            default:// CPU Load
                hudStr = "CPU: 000%";
        }

        // Box height is one or two font lines minus 2 pixels, in font units before scaling.
        if(Config.CURRENT.hudInfo == Common.HUD_INFO_FPS_CPU_2LINES)
            hudBoxHeight = fontRenderer.lineHeight * 2 - 2;
        else
            hudBoxHeight = fontRenderer.lineHeight - 2;

        hudBoxWidth = fontRenderer.width(hudStr) - 1;
        // Matches the text alignment: the box extends left of the anchor for right alignment and
        // by half its width for centre alignment (integer division).
        switch(Config.CURRENT.curHudPos.alignment)
        {
            case 1://Right
                hudBoxOffsetX = -hudBoxWidth;
                break;
            case 2://Center
                hudBoxOffsetX = -hudBoxWidth / 2;
                break;
            default://Left
                hudBoxOffsetX = 0;
        }

        this.updatePosition(screenWidth, screenHeight, scale);
        // Pos and offset are multiplied back by scale to reach screen pixels, and the drag offset
        // is added unscaled.
        this.x1 = Math.round((this.scaledPosX + hudBoxOffsetX) * scale + this.dragOffsetX);
        this.x2 = Math.round(((this.scaledPosX + hudBoxOffsetX) * scale) + this.dragOffsetX + hudBoxWidth * scale);
        this.y1 = Math.round((this.scaledPosY * scale) + this.dragOffsetY);
        this.y2 = Math.round((this.scaledPosY * scale) + this.dragOffsetY + hudBoxHeight * scale);
    }

    public void drawHudBox(GuiGraphics guiGraphics, int screenWidth, int screenHeight, int mouseX, int mouseY, boolean boxDragFlg)
    {
        int frameColor;

        if(!Config.CURRENT.hudEnabled)
            return;

        // Inclusive bounds, so the edge pixels count as inside.
        this.hovered = mouseX >= this.x1 && mouseX <= this.x2 && mouseY >= this.y1 && mouseY <= this.y2;

        // Highlighted while hovered or while a drag is in progress, so the frame stays lit if the
        // cursor slips off during a drag.
        if(!this.hovered && !boxDragFlg)
        {
            frameColor = 0xFFFFFFFF;
        }
        else
        {
            frameColor = 0xFFFF00FF;
        }
        this.drawRectFrame(guiGraphics, this.x1, this.y1, this.x2, this.y2, frameColor);
    }

    /**
     * Draws a thin white guide line from the chosen screen reference point to the box edge nearest
     * it: top references go to y1, bottom ones to y2, middle ones to the box's vertical centre.
     */
    public void drawLineToHudBox(GuiGraphics guiGraphics, int screenWidth, int screenHeight)
    {
        float zLevel = 0.0f;
        float thickness = 0.5f;

        int baseX;

        if(!Config.CURRENT.hudEnabled)
            return;

        // The line's x end follows the alignment edge: the right edge, the midpoint or the left
        // edge.
        switch (Config.CURRENT.curHudPos.alignment)
        {
            case 1://Right
                baseX = this.x2;
                break;
            case 2://Center
                baseX = Math.round((this.x1 + this.x2) / 2.0f);
                break;
            default://Left
                baseX = this.x1;
        }

        GlUtils.setColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        switch(Config.CURRENT.getHudReferencePos())
        {
            case 1: // Top Left
                GlUtils.drawLine3(guiGraphics, 0, 0, baseX, this.y1, zLevel, thickness);
                break;
            case 2: // Top Center
                GlUtils.drawLine3(guiGraphics, Math.round(screenWidth / 2.0f), 0, baseX, this.y1, zLevel, thickness);
                break;
            case 3: // Top Right
                GlUtils.drawLine3(guiGraphics, screenWidth, 0, baseX, this.y1, zLevel, thickness);
                break;
            case 4: // Middle Right
                GlUtils.drawLine3(guiGraphics, screenWidth, Math.round(screenHeight / 2.0f), baseX, Math.round((this.y1 + this.y2) / 2.0f), zLevel, thickness);
                break;
            case 5: // Bottom Right
                GlUtils.drawLine3(guiGraphics, screenWidth, screenHeight, baseX, this.y2, zLevel, thickness);
                break;
            case 6: // Bottom Center
                GlUtils.drawLine3(guiGraphics, Math.round(screenWidth / 2.0f), screenHeight, baseX, this.y2, zLevel, thickness);
                break;
            case 7: // Bottom Left
                GlUtils.drawLine3(guiGraphics, 0, screenHeight, baseX, this.y2, zLevel, thickness);
                break;
            case 8: // Middle Left
                GlUtils.drawLine3(guiGraphics, 0, Math.round(screenHeight / 2.0f), baseX, Math.round((this.y1 + this.y2) / 2.0f), zLevel, thickness);
                break;
            // Unknown reference positions draw no line.
            default:
        }
    }

    /**
     * Rebuilds every display string from curFPS, cpuLoad and the global prefixes, then recomputes
     * offsets. Calling setFPSCPUData alone does not change what is drawn.
     */
    public void updateHudText()
    {
        this.hudColor = Config.GLOBAL.hudColor;
        this.hudIdleColor = Config.GLOBAL.hudReductionColor;
        this.hudGuiModeColor = Config.GLOBAL.hudGuiModeColor;
        this.hudNoActModeColor = Config.GLOBAL.hudNoActModeColor;

        switch (Config.CURRENT.hudInfo)
        {
            case Common.HUD_INFO_FPS_CPU_LONG: //FPS & CPU Load
                this.hudLine1 = (new StringBuilder(Config.GLOBAL.hudPreText))
                        .append(this.curFPS)
                        .append(", ")
                        .append("CPU: ")
                        .append(this.cpuLoadValStr(this.cpuLoad))
                        .toString();
                this.hudLine1Eco = (new StringBuilder(Config.GLOBAL.hudReductionPreText))
                        .append(this.curFPS)
                        .append(", ")
                        .append("CPU: ")
                        .append(this.cpuLoadValStr(this.cpuLoad))
                        .toString();
                this.hudLine1Gui = (new StringBuilder(Config.GLOBAL.hudGuiModePreText))
                        .append(this.curFPS)
                        .append(", ")
                        .append("CPU: ")
                        .append(this.cpuLoadValStr(this.cpuLoad))
                        .toString();
                break;
            case Common.HUD_INFO_FPS_CPU_SHORT: //Integrated Value
                // Short form has no prefix and is shared by all modes, so the mode only changes
                // the colour.
                this.hudLine1 = (new StringBuilder(""))
                        .append(this.curFPS)
                        .append(", ")
                        .append(this.cpuLoadValStr(this.cpuLoad))
                        .toString();
                this.hudLine1Eco = this.hudLine1;
                this.hudLine1Gui = this.hudLine1;
                break;
            // Deliberately has no break: after setting the CPU line it runs the FPS-only code for
            // line one.
            case Common.HUD_INFO_FPS_CPU_2LINES: //FPS & CPU Load on two lines; falls through to set the FPS line
                this.hudLine2 = (new StringBuilder("CPU: ")).append(this.cpuLoadValStr(this.cpuLoad)).toString();
            case Common.HUD_INFO_FPS_ONLY: //FPS
                this.hudLine1 = (new StringBuilder(Config.GLOBAL.hudPreText)).append(this.curFPS).toString();
                this.hudLine1Eco = (new StringBuilder(Config.GLOBAL.hudReductionPreText)).append(this.curFPS).toString();
                this.hudLine1Gui = (new StringBuilder(Config.GLOBAL.hudGuiModePreText)).append(this.curFPS).toString();
                break;
            case Common.HUD_INFO_CPU_ONLY: //CPU Load
                this.hudLine1 = (new StringBuilder("CPU: ")).append(this.cpuLoadValStr(this.cpuLoad)).toString();
                this.hudLine1Eco = this.hudLine1;
                this.hudLine1Gui = this.hudLine1;
                break;
            // Outside eco mode the strings are empty, so nothing visible is drawn.
            case Common.HUD_INFO_SIMPLE: //Eco indicator only
                this.hudLine1 = "";
                this.hudLine1Eco = "- ECO -";
                this.hudLine1Gui = "";
                break;
            // Unknown settings keep the previous strings.
            default:
        }
        this.updateAlignOffset();
    }

    /**
     * Truncates rather than rounds. Example: 7.86 gives (int) 78.6 = 78, then 78 / 10f = 7.8, so
     * "7.8%"; 45.9 gives "45%"; 0 gives "0.0%".
     */
    private String cpuLoadValStr(double cpuload)
    {
        if(cpuload < 0)
            return "n/a";
        else if(cpuload < 10)
            return String.valueOf((int)(cpuload * 10) / 10f) + '%';
        else
            return String.valueOf((int)cpuload) + '%';
    }

    /**
     * Right alignment ends the text at the anchor (negative full width); centre shifts it by half
     * the width, truncated toward zero.
     */
    public void updateAlignOffset()
    {
        int tempOffset;
        switch(Config.CURRENT.curHudPos.alignment)
        {
            case 1://Right
                this.hudLine1OffsetX = -fontRenderer.width(this.hudLine1);
                this.hudLine1EcoOffsetX = -fontRenderer.width(this.hudLine1Eco);
                this.hudLine1GuiOffsetX = -fontRenderer.width(this.hudLine1Gui);

                // In two lines every string takes the most negative offset, which belongs to the
                // widest string. Example: widths 30 and 42 give -30 and -42, so all become -42 and
                // the lines share a left edge.
                if(Config.CURRENT.hudInfo == Common.HUD_INFO_FPS_CPU_2LINES)
                {
                    this.hudLine2OffsetX = -fontRenderer.width(this.hudLine2);
                    tempOffset = Math.min(this.hudLine1EcoOffsetX, this.hudLine1GuiOffsetX);
                    tempOffset = Math.min(tempOffset, this.hudLine1OffsetX);
                    tempOffset = Math.min(tempOffset, this.hudLine2OffsetX);
                    this.hudLine1EcoOffsetX = tempOffset;
                    this.hudLine1GuiOffsetX = tempOffset;
                    this.hudLine1OffsetX = tempOffset;
                    this.hudLine2OffsetX = tempOffset;
                }
                break;
            case 2://Center
                this.hudLine1OffsetX = -fontRenderer.width(this.hudLine1) / 2;
                this.hudLine1EcoOffsetX = -fontRenderer.width(this.hudLine1Eco) / 2;
                this.hudLine1GuiOffsetX = -fontRenderer.width(this.hudLine1Gui) / 2;
                if(Config.CURRENT.hudInfo == Common.HUD_INFO_FPS_CPU_2LINES)
                {
                    this.hudLine2OffsetX = -fontRenderer.width(this.hudLine2) / 2;
                    tempOffset = Math.min(this.hudLine1EcoOffsetX, this.hudLine1GuiOffsetX);
                    tempOffset = Math.min(tempOffset, this.hudLine1OffsetX);
                    tempOffset = Math.min(tempOffset, this.hudLine2OffsetX);
                    this.hudLine1EcoOffsetX = tempOffset;
                    this.hudLine1GuiOffsetX = tempOffset;
                    this.hudLine1OffsetX = tempOffset;
                    this.hudLine2OffsetX = tempOffset;
                }
                break;
            // Left alignment starts every line at the anchor.
            default://Left
                this.hudLine1OffsetX = 0;
                this.hudLine1EcoOffsetX = 0;
                this.hudLine1GuiOffsetX = 0;
                this.hudLine2OffsetX = 0;
        }
    }

    /**
     * Refreshes text from the stored values and then recomputes offsets.
     */
    public void update()
    {
        this.updateHudText();
        this.updateAlignOffset();
    }

    /**
     * Reference positions 1 to 8 run clockwise from top-left, as drawLineToHudBox labels them. X
     * is 0, half width or full width, plus offsetX, divided by scale. Bottom anchors subtract
     * (height - 1) so the text ends at the anchor. Example: height 240, offsetY -10, scale 1,
     * lineHeight 9 gives 230 - 8 = 222.
     */
    private void updatePosition(int screenWidth, int screenHeight, float scale)
    {
        HudPos hudPos = Config.CURRENT.curHudPos;

        int hudBoxHeight;

        // Full line height here, unlike the box height in updateBoxPosition.
        if(Config.CURRENT.hudInfo == Common.HUD_INFO_FPS_CPU_2LINES)
            hudBoxHeight = fontRenderer.lineHeight * 2;
        else
            hudBoxHeight = fontRenderer.lineHeight;

        switch(Config.CURRENT.getHudReferencePos())
        {
            case 1:
                this.scaledPosX = hudPos.offsetX / scale;
                this.scaledPosY = hudPos.offsetY / scale;
                break;
            case 2:
                this.scaledPosX = (screenWidth / 2 + hudPos.offsetX) / scale;
                this.scaledPosY = hudPos.offsetY / scale;
                break;
            case 3:
                this.scaledPosX = (screenWidth + hudPos.offsetX) / scale;
                this.scaledPosY = hudPos.offsetY / scale;
                break;
            case 4:
                this.scaledPosX = (screenWidth + hudPos.offsetX) / scale;
                // Height is subtracted after dividing by scale because it is in font units;
                // hudBoxHeight / 2 truncates.
                this.scaledPosY = (screenHeight / 2 + hudPos.offsetY)/ scale - hudBoxHeight / 2;
                break;
            case 5:
                this.scaledPosX = (screenWidth + hudPos.offsetX) / scale;
                this.scaledPosY = (screenHeight + hudPos.offsetY) / scale - (hudBoxHeight - 1);
                break;
            case 6:
                this.scaledPosX = (screenWidth / 2 + hudPos.offsetX) / scale;
                this.scaledPosY = (screenHeight + hudPos.offsetY) / scale - (hudBoxHeight - 1);
                break;
            case 7:
                this.scaledPosX = (hudPos.offsetX) / scale;
                this.scaledPosY = (screenHeight + hudPos.offsetY) / scale - (hudBoxHeight - 1);

                if(GuiOpenEventHandler.guiChatOpened)
                {
                    float chatBoxPosY = (screenHeight - 15) / scale - (hudBoxHeight - 1);

                    if(this.scaledPosY > chatBoxPosY)
                    {
                        // Only DODGE changes the value; the other settings keep the computed
                        // position here.
                        switch (Config.CURRENT.hudBehindChatBox)
                        {
                            case Common.HUD_BEHIND_CHATBOX_OFF://leave the position as it is
                                return;
                            case Common.HUD_BEHIND_CHATBOX_DODGE://The HUD moves to where the chat box tops
                                this.scaledPosY = chatBoxPosY;
                                break;
                            default://Always displayed
                        }
                    }
                }
                break;
            case 8:
                this.scaledPosX = hudPos.offsetX / scale;
                this.scaledPosY = (screenHeight / 2 + hudPos.offsetY )/ scale - hudBoxHeight / 2;
                break;
            default:
        }
    }

    /**
     * Outlines the rectangle with four lines that share corner pixels.
     */
    private void drawRectFrame(GuiGraphics guiGraphics, int posX1, int posY1, int posX2, int posY2, int color)
    {
        guiGraphics.hLine(posX1, posX2, posY1, color);
        guiGraphics.hLine(posX1, posX2, posY2, color);
        guiGraphics.vLine(posX1, posY1, posY2, color);
        guiGraphics.vLine(posX2, posY1, posY2, color);
    }

    /**
     * Top-left of the box from the last updateBoxPosition, drag offset included.
     */
    public int getPosX()
    {
        return this.x1;
    }

    public int getPosY()
    {
        return this.y1;
    }

    /**
     * Overwrites the scaled anchor, but the next drawHud or updateBoxPosition recomputes it from
     * config.
     */
    public void setPos(int x, int y)
    {
        this.scaledPosX = x;
        this.scaledPosY = y;
    }

    public void setDragOffset(int x, int y)
    {
        this.dragOffsetX = x;
        this.dragOffsetY = y;
    }

    /**
     * Configured offset plus current drag, in unscaled screen pixels.
     */
    public int getBoxPosX()
    {
        return Config.CURRENT.curHudPos.offsetX + this.dragOffsetX;
    }

    public int getBoxPosY()
    {
        return Config.CURRENT.curHudPos.offsetY + this.dragOffsetY;
    }

    public boolean isMouseOver()
    {
        return this.hovered;
    }
}
