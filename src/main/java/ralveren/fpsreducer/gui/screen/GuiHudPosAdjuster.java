/*
 * Lets the user place the HUD on screen: eight checkboxes on the corners and edge midpoints pick a
 * reference position, and a column of controls cycles the HUD info and alignment, sets the scale,
 * resets offsets or returns to the parent screen. Dragging the HUD box with the mouse, or nudging
 * it with the arrow or WASD keys, changes offsetX/offsetY of Config.CURRENT.curHudPos. Most
 * actions save through writeToConfigData and then rebuild the widgets with reinitGui, so button
 * captions and checkbox states are re-read from the config. The control column sits in whichever
 * half of the screen the HUD is not in, and render rebuilds the screen when the HUD crosses the
 * midline.
 */
package ralveren.fpsreducer.gui.screen;

import ralveren.fpsreducer.config.CommonConfig.Common;
import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.gui.Hud;
import ralveren.fpsreducer.gui.components.ButtonEx;
import ralveren.fpsreducer.gui.components.CheckboxButtonEx;
import ralveren.fpsreducer.gui.components.GuiLabelEx;
import ralveren.fpsreducer.gui.components.GuiSlider;

import com.google.common.collect.Lists;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

public class GuiHudPosAdjuster extends GuiScreenEx {
	private Minecraft mc;
	private Screen parentScreen;
	protected List<GuiLabelEx> labelList;
	/**
	 * Mouse position at the last press, used as the origin for both the drag preview and the
	 * offset committed on release.
	 */
	private double clickedPosX;
	private double clickedPosY;
	/**
	 * True only while a press that began over the HUD box is held; it blocks widget clicks and
	 * keyboard nudging.
	 */
	private boolean dragging;
	/**
	 * Half of the screen (BTNPOS_UPPER or BTNPOS_LOWER) used by the last placeButtons call; render
	 * compares it with getButtonsPos every frame.
	 */
	private int buttonsPos;
	
	private static final int BTNPOS_UPPER = 0;
	private static final int BTNPOS_LOWER = 1;
	
	/**
	 * Side length in pixels of each position checkbox.
	 */
	private final int boxWidth = 11;

	/**
	 * Button ids start at 10 so actionPerformed can tell them from checkbox ids 1 to 8.
	 */
	private static final int BTN_HUDINFO = 10;
	private static final int BTN_ALIGN = 11;
	private static final int BTN_RESET = 12;
	private static final int BTN_DONE = 13;
	
	public GuiHudPosAdjuster(Screen parent) {
		super(Component.translatable("fpsreducer.config.hudposadjuster.screen.title"));
		this.mc = Minecraft.getInstance();
		this.parentScreen = parent;
		this.labelList = Lists.newArrayList();
	}
	
	@Override
	public void init() {
		super.init();
		
		Component msg = Component.nullToEmpty("");
		
		// Place checkboxes
		this.addWidget(new CheckboxButtonEx(0, 0,                                       boxWidth, boxWidth, msg, this.isSelected(1), checkbox -> this.actionPerformed(checkbox, 1)));
		// Checkbox ids run clockwise from the top-left corner: 1 top-left, 2 top-centre, 3
		// top-right, 4 right-middle, 5 bottom-right, 6 bottom-centre, 7 bottom-left, 8
		// left-middle; e.g. width 320 puts the centred boxes at x = (320 - 11) / 2 = 154.
		this.addWidget(new CheckboxButtonEx((this.width - boxWidth) / 2, 0,              boxWidth, boxWidth, msg, this.isSelected(2), checkbox -> this.actionPerformed(checkbox, 2)));
		this.addWidget(new CheckboxButtonEx(this.width - boxWidth, 0,                   boxWidth, boxWidth, msg, this.isSelected(3), checkbox -> this.actionPerformed(checkbox, 3)));
		this.addWidget(new CheckboxButtonEx(this.width - boxWidth, (this.height - boxWidth) / 2, boxWidth, boxWidth, msg, this.isSelected(4), checkbox -> this.actionPerformed(checkbox, 4)));
		this.addWidget(new CheckboxButtonEx(this.width - boxWidth, this.height - boxWidth,       boxWidth, boxWidth, msg, this.isSelected(5), checkbox -> this.actionPerformed(checkbox, 5)));
		this.addWidget(new CheckboxButtonEx((this.width - boxWidth) / 2, this.height - boxWidth, boxWidth, boxWidth, msg, this.isSelected(6), checkbox -> this.actionPerformed(checkbox, 6)));
		this.addWidget(new CheckboxButtonEx(0, this.height - boxWidth,                  boxWidth, boxWidth, msg, this.isSelected(7), checkbox -> this.actionPerformed(checkbox, 7)));
		this.addWidget(new CheckboxButtonEx(0, (this.height - boxWidth) / 2,            boxWidth, boxWidth, msg, this.isSelected(8), checkbox -> this.actionPerformed(checkbox, 8)));
		
		// Stored so render can detect when the HUD moves into the other half.
		this.buttonsPos = this.getButtonsPos();
		this.placeButtons(this.buttonsPos);
	}
	
	private void reinitGui() {
		this.resize(this.mc, this.mc.getWindow().getGuiScaledWidth(), this.mc.getWindow().getGuiScaledHeight());
	}
	
	/**
	 * Lays out a 310-pixel-wide block centred horizontally: five 100x20 controls stacked on a
	 * 22-pixel pitch, with the description label 10 pixels to their right. labelWidth = 310 - (102
	 * + 10) = 198; with width 427 the block starts at ox = (427 - 310) / 2 = 58.
	 */
	private void placeButtons(int pos) {
		int space = 10;
		int btnWidth = 100;
		int btnHeight = 20;
		int gridWidth = btnWidth + 2;
		int gridHeight = btnHeight + 2;
		int entireWidth = 310;
		int labelWidth = entireWidth - (gridWidth + space);
		int ox;	// offset x,y
		int oy;
		
		switch (pos) {
			case BTNPOS_LOWER:
				ox = (this.width - entireWidth) / 2;
				oy = this.height / 2 + 8;
				break;
			case BTNPOS_UPPER:
			default:
				ox = (this.width - entireWidth) / 2;
				oy = 12;
		}
		
		// Wraps the description into lines no wider than labelWidth so it fits beside the
		// controls.
		List<FormattedCharSequence> desc = this.font.split(Component.nullToEmpty(I18n.get("fpsreducer.config.hudPosAdj.description")), labelWidth);
		
		GuiLabelEx guiLabel = new GuiLabelEx(this.font, 20, ox + gridWidth + space, oy + 1, labelWidth, 10, 0xFFFFFFFF);
		for(FormattedCharSequence line : desc) {
			guiLabel.addLine(line);
		}
		// Labels are kept outside the widget list and drawn by renderLabels; resize clears the
		// list, so each rebuild leaves only one label.
		this.labelList.add(guiLabel);
		
		this.addWidget(ButtonEx.builder(
				Component.translatable("fpsreducer.config.hudPosAdj.hudInfo." + Config.CURRENT.hudInfo),
				button -> this.actionPerformed(button, BTN_HUDINFO)
		).bounds(ox, oy, btnWidth, btnHeight).build());
		
		Button btnAlign = ButtonEx.builder(
				Component.translatable("fpsreducer.config.hudPosAdj.alignment." + Config.CURRENT.curHudPos.alignment),
				button -> this.actionPerformed(button, BTN_ALIGN)
		).bounds(ox, oy + gridHeight, btnWidth, btnHeight).build();
		// Alignment has no visible effect when the HUD info is disabled, so the button is greyed
		// out in that case.
		btnAlign.active = Config.CURRENT.hudInfo != Common.HUD_INFO_DISABLED;
		this.addWidget(btnAlign);
		
		// Range 0.1 to 2.0; the callback truncates to one decimal, e.g. 1.27 becomes (int)12.7 =
		// 12, then 1.2. It only sets hudScale in memory, and the value reaches the config file on
		// the next writeToConfigData call.
		GuiSlider guiSliderScale = new GuiSlider(
				ox, oy + gridHeight * 2, btnWidth, btnHeight,
				I18n.get("fpsreducer.config.menu.hudScale") + ": ", "",
				0.1f, 2.0d, Config.CURRENT.hudScale, true, true,
				slider -> Config.CURRENT.hudScale = (double)((int)(slider.getValue() * 10)) / 10, null
		);
		this.addWidget(guiSliderScale);
		
		this.addWidget(ButtonEx.builder(
				Component.translatable("fpsreducer.config.hudPosAdj.reset"),
				button -> this.actionPerformed(button, BTN_RESET)
		).bounds(ox, oy + gridHeight * 3, btnWidth, btnHeight).build());
		this.addWidget(ButtonEx.builder(
				Component.translatable("fpsreducer.config.menu.returnToGame"),
				button -> this.actionPerformed(button, BTN_DONE)
		).bounds(ox, oy + gridHeight * 4, btnWidth, btnHeight).build());
	}
	
	/**
	 * Puts the controls in the upper half when the HUD's y is below the midline, and in the lower
	 * half otherwise; e.g. height 240 and posY 130 gives BTNPOS_UPPER.
	 */
	private int getButtonsPos() {
		if(Hud.getInstance().getPosY() > this.height / 2) {
			return BTNPOS_UPPER;
		}
		else {
			return BTNPOS_LOWER;
		}
	}
	
	private boolean isSelected(int pos) {
		return Config.CURRENT.curHudPos.id == pos;
	}
	
	/**
	 * Checkbox ids 1 to 8 match no switch case, so only the first block runs for them.
	 */
	private void actionPerformed(AbstractButton button, int id) {
		// Clicked a checkbox
		if(id >= 1 && id <= 8) {
			// Unchecks every CheckboxButtonEx in renderables before checking the clicked one, so
			// exactly one position stays selected.
			for(Renderable checkBox : this.renderables) {
				if(checkBox instanceof CheckboxButtonEx) {
					((CheckboxButtonEx)checkBox).setIsChecked(false);
				}
			}
			((CheckboxButtonEx)button).setIsChecked(true);
			Config.CURRENT.setHudReferencePos(id);
			Hud.getInstance().updateAlignOffset();
			Config.CURRENT.writeToConfigData();
			// The rebuild re-reads the selection from the config through isSelected.
			this.reinitGui();
		}
		
		switch(id) {
			case BTN_HUDINFO:
				// Cycles hudInfo upward until it reaches HUD_INFO_SIMPLE, then wraps to
				// HUD_INFO_FPS_CPU_LONG.
				if(Config.CURRENT.hudInfo >= Common.HUD_INFO_SIMPLE) {
					Config.CURRENT.hudInfo = Common.HUD_INFO_FPS_CPU_LONG;
				}
				else {
					Config.CURRENT.hudInfo++;
				}
				Hud.getInstance().updateHudText();
				Config.CURRENT.writeToConfigData();
				// Rebuilding gives the button a caption for the new hudInfo and updates whether
				// the alignment button is enabled.
				this.reinitGui();
				break;
				
			case BTN_ALIGN:
				// Alignment cycles 0, 1, 2, then back to 0.
				if(Config.CURRENT.curHudPos.alignment >= 2) {
					Config.CURRENT.curHudPos.alignment = 0;
				}
				else {
					Config.CURRENT.curHudPos.alignment++;
				}
				Hud.getInstance().updateAlignOffset();
				Config.CURRENT.writeToConfigData();
				this.reinitGui();
				break;
				
			case BTN_RESET:
				Config.CURRENT.resetHudOffsetsAndAlignments();
				Hud.getInstance().updateAlignOffset();
				Config.CURRENT.writeToConfigData();
				this.reinitGui();
				break;
				
			// Saves pending changes such as the slider scale before returning to the parent
			// screen.
			case BTN_DONE:
				Config.CURRENT.writeToConfigData();
				this.mc.setScreen(this.parentScreen);
				break;
		}
	}
	
	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// Drawing order matters: widgets first, then the connecting line and labels, and the HUD
		// box last so it sits on top.
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
		
		Hud.getInstance().updateBoxPosition(this.width, this.height);
		Hud.getInstance().drawLineToHudBox(guiGraphics, this.width, this.height);
		this.renderLabels(guiGraphics, mouseX, mouseY);
		Hud.getInstance().drawHudBox(guiGraphics, this.width, this.height, mouseX, mouseY, this.dragging);
		
		// A drag or key nudge can carry the HUD across the midline; rebuilding then moves the
		// controls into the other half.
		if(this.buttonsPos != this.getButtonsPos()) {
			this.reinitGui();
		}
	}
	
	private void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		for(int i = 0; i < this.labelList.size(); i++) {
			this.labelList.get(i).drawLabel(guiGraphics, this.mc, mouseX, mouseY);
		}
	}

	// Press down mouse button
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int mouseButton) {
		// Whether this press starts a drag is decided only here; a press on the HUD is consumed so
		// widgets beneath it do not react.
		this.dragging = Hud.getInstance().isMouseOver();
		this.clickedPosX = mouseX;
		this.clickedPosY = mouseY;
		
		if(!this.dragging) {
			return super.mouseClicked(mouseX, mouseY, mouseButton);
		}
		return true;
	}

	// Release mouse button
	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int state) {
		if(this.dragging) {
			// Adds the total mouse movement since the press to the stored offset, truncated to
			// int; e.g. offsetX 5, press at 100 and release at 130.6 gives (int)35.6 = 35.
			Config.CURRENT.curHudPos.offsetX = (int)(Config.CURRENT.curHudPos.offsetX + (mouseX - this.clickedPosX));
			Config.CURRENT.curHudPos.offsetY = (int)(Config.CURRENT.curHudPos.offsetY + (mouseY - this.clickedPosY));
			// The preview offset is cleared because it is now part of the stored offset, and
			// keeping it would count the move twice.
			Hud.getInstance().setDragOffset(0, 0);
			Config.CURRENT.writeToConfigData();
		}
		this.dragging = false;
		return super.mouseReleased(mouseX, mouseY, state);
	}

	// Move mouse while its button is pressed (clickedMouseButton >= 0)
	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int clickedMouseButton, double dx, double dy) {
		if(this.dragging) {
			// Only a preview offset relative to the press point; the config changes only on
			// release.
			Hud.getInstance().setDragOffset((int)(mouseX - this.clickedPosX), (int)(mouseY - this.clickedPosY));
		}
		return super.mouseDragged(mouseX, mouseY, clickedMouseButton, dx, dy);
	}
	
	@Override
	public void resize(Minecraft mc, int width, int height) {
	    // init runs again inside super.resize and adds a new description label, so the old one has
	    // to be removed first.
	    this.labelList.clear();
	    super.resize(mc, width, height);
	}
	
	@Override
	public boolean keyPressed(int key, int scanCode, int modifiers) {
		// Escape is handled here because shouldCloseOnEsc returns false, which stops the base
		// screen from closing itself.
		if(key == GLFW.GLFW_KEY_ESCAPE) {
			this.mc.setScreen(this.parentScreen);
		}
		// Nudging is disabled during a drag, since the release would otherwise add the mouse delta
		// to an offset that has already moved.
		if(!this.dragging) {
			switch (key) {
				case GLFW.GLFW_KEY_A:
				case GLFW.GLFW_KEY_LEFT:
					Config.CURRENT.curHudPos.offsetX--;
					break;
				case GLFW.GLFW_KEY_D:
				case GLFW.GLFW_KEY_RIGHT:
					Config.CURRENT.curHudPos.offsetX++;
					break;
				case GLFW.GLFW_KEY_W:
				case GLFW.GLFW_KEY_UP:
					Config.CURRENT.curHudPos.offsetY--;
					break;
				case GLFW.GLFW_KEY_S:
				case GLFW.GLFW_KEY_DOWN:
					Config.CURRENT.curHudPos.offsetY++;
					break;
			}
			// Runs on every key press outside a drag, including keys that moved nothing.
			Config.CURRENT.writeToConfigData();
		}
		return super.keyPressed(key, scanCode, modifiers);
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}
}
