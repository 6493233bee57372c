/*
 * Builds a secondary settings screen for movement detection, attack-button hold handling and
 * in-game-menu reduction. It also shows a greyed-out label saying whether the player or global
 * config is in effect. Each button edits a field of Config.CURRENT in its click handler and then
 * rewrites its own label from the new value, so the label and the setting stay in step without
 * rebuilding the screen. Closing returns to the screen given to the constructor and then saves
 * Config.CURRENT.
 */
package ralveren.fpsreducer.gui.screen;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.config.Profile;
import ralveren.fpsreducer.gui.components.ButtonEx;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
// FPS reducerの詳細設定をするコンフィグ画面
public class GuiConfigAdvanced extends GuiScreenEx {
	private final int BTN_W = 240;
	private final int BTN_W_SWCFG = 90;
	private final int BTN_H = 20;
	/**
	 * Buttons start at width / 2 - 120 and are 240 wide, so they are centered horizontally.
	 */
	private final int BTN_OFFSET = 120;
	private int baseY;
	/**
	 * Vertical pitch of the layout: a part in row r has its top at baseY + 24 * (r + 1), which
	 * leaves the slot above row 0 for the title.
	 */
	private final int GRID_HEIGHT = 24;

	/**
	 * Screen that onClose switches back to.
	 */
	private Screen parentScreen;

	// ボタン・スライダーの位置列
	private enum GuiPart {
		BTN_DETECT_MOVING(0),  //プレイヤーの動きを検知
		BTN_IGNORE_HOLD_BTN(1),  // アタックボタン長押しの無視
		BTN_REDUCE_GAME_MENU(2),  //ゲーム内メニュー表示時の減光
		BTN_BACK(3),		// 戻るボタン
		/**
		 * Row -1 marks the top-right button, which is placed at y 0 directly instead of from a
		 * row.
		 */
		BTN_SWITCH_CONFIG(-1);  // コンフィグ切り替えボタン

		public int row;
		GuiPart(int row) {
			this.row = row;
		}
	}

	public GuiConfigAdvanced(Screen parent) {
		super(Component.translatable("fpsreducer.config.advanced.screen.title"));
		parentScreen = parent;
	}

	@Override
	public void init() {
		super.init();
		// Centers the title slot plus rows 0 to 3 vertically: with height 240, baseY = 120 - (3 +
		// 2) * 24 / 2 - 3 = 57, so the title is drawn at 65 and the back button's top is at 57 +
		// 24 * 4 = 153.
		this.baseY = this.height / 2 - (GuiPart.BTN_BACK.row + 2) * GRID_HEIGHT / 2 - 3;

		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.detectMoving") + ": " +
						I18n.get("fpsreducer.config.menu.detectMoving." + Config.CURRENT.detectMoving)),
				        btn -> {
				        	// Cycles the mode by incrementing and wrapping to DETECTMOVING_OFF
				        	// once the value passes DETECTMOVING_ON; the label key is built from
				        	// the resulting integer, so each value in that range needs its own
				        	// translation entry.
				        	Config.CURRENT.detectMoving++;
				        	Config.CURRENT.detectMoving = Config.CURRENT.detectMoving > Profile.DETECTMOVING_ON ? Profile.DETECTMOVING_OFF : Config.CURRENT.detectMoving;
				        	btn.setMessage(Component.nullToEmpty(I18n.get("fpsreducer.config.menu.detectMoving") + ": " +
										I18n.get("fpsreducer.config.menu.detectMoving." + Config.CURRENT.detectMoving)));
				        }
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + GRID_HEIGHT * (GuiPart.BTN_DETECT_MOVING.row + 1),
						BTN_W, BTN_H
				)
				.build()
		);

		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.ignoreHoldButton") + ": " +
						getStringOnOff(Config.CURRENT.ignoreHoldButton)),
				btn -> {
					Config.CURRENT.ignoreHoldButton = ! Config.CURRENT.ignoreHoldButton;
					btn.setMessage(Component.nullToEmpty(I18n.get("fpsreducer.config.menu.ignoreHoldButton") + ": " +
									getStringOnOff(Config.CURRENT.ignoreHoldButton)));
				}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + GRID_HEIGHT * (GuiPart.BTN_IGNORE_HOLD_BTN.row + 1),
						BTN_W, BTN_H
				)
				.build()
		);

		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.reducingInGameMenu") + ": " +
						getStringOnOff(Config.CURRENT.reducingInGameMenu)),
				btn -> {
					Config.CURRENT.reducingInGameMenu = ! Config.CURRENT.reducingInGameMenu;
					btn.setMessage(Component.nullToEmpty(I18n.get("fpsreducer.config.menu.reducingInGameMenu") + ": " +
									getStringOnOff(Config.CURRENT.reducingInGameMenu)));
				}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + GRID_HEIGHT * (GuiPart.BTN_REDUCE_GAME_MENU.row + 1),
						BTN_W, BTN_H
				)
				.build()
		);

		// Return to Game
		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.returnToGame")),
				button -> {
					// Goes through onClose so that leaving with this button also saves the config.
					onClose();
				}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + GRID_HEIGHT * (GuiPart.BTN_BACK.row + 1),
						BTN_W, BTN_H
				)
				.build()
		);

		// 画面右上のコンフィグ種類選択ボタン
		Button btn;
		// Built with a null handler and disabled below, so it only reports which config is being
		// edited; switching modes happens on the main config screen.
		addWidget(btn = ButtonEx.builder(
				Component.nullToEmpty(I18n.get(Config.isPlayerConfig() ? "fpsreducer.config.playerConfig" : "fpsreducer.config.globalConfig")),
				null
				)
				.bounds(
						this.width - BTN_W_SWCFG,
						0,
						BTN_W_SWCFG, BTN_H
				)
				.build());
		// ボタンは常にグレーアウトする
		btn.active = false;

	}

	@Override
	public void onClose() {
		getMinecraft().setScreen(parentScreen);
		// Runs after the screen switch on every close, so the edits made here are written
		// whichever way the screen is left.
		Config.CURRENT.writeToConfigData();  // 設定を保存
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// Background goes first so the title and the widgets drawn by super.render appear on top
		// of it.
		renderBackground(guiGraphics, mouseX, mouseY, partialTicks);

		// 中央位置のタイトル
		guiGraphics.drawCenteredString(
				this.font,
				I18n.get("fpsreducer.config.advanced.screen.title"),
				this.width / 2,
				baseY + 8,
				0xffffff
		);

		super.render(guiGraphics, mouseX, mouseY, partialTicks);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning true makes the game pause in single-player while this screen is open.
		return true;
	}

}
