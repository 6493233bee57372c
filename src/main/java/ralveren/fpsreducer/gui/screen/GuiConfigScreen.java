/*
 * Builds the main configuration screen. It holds an on/off switch, sliders for wait time, idle
 * FPS, background volume, GUI-screen FPS and not-active FPS, HUD controls, and links to the
 * advanced and HUD-position screens. It also has a config-mode toggle in the top-right corner and
 * four profile buttons in the top-left corner. Each setting widget takes its start value from
 * Config.CURRENT in init and writes back to it in its handler. Handlers whose change affects other
 * widgets, such as choosing a profile or toggling the config mode, call init again so the widgets
 * are created afresh from the current config. Leaving the screen restores the parent and saves
 * Config.CURRENT.
 */
package ralveren.fpsreducer.gui.screen;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.config.Profile;
import ralveren.fpsreducer.gui.Hud;
import ralveren.fpsreducer.gui.components.ButtonEx;
import ralveren.fpsreducer.gui.components.GuiSlider;
import ralveren.fpsreducer.gui.components.GuiSliderFlexTime;
import ralveren.fpsreducer.gui.components.SelectButtons;
import ralveren.fpsreducer.gui.components.TexturedButtonEx;
import ralveren.fpsreducer.handler.WakeupEventHandler;
import ralveren.fpsreducer.util.Logger;

import java.time.Duration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
// FPS reducerの設定をするコンフィグ画面
public class GuiConfigScreen extends GuiScreenEx {
	/**
	 * Kept as a field because init assigns it and then sets its active state from the global
	 * config.
	 */
	Button btnConfigSelection;  // コンフィグ切り替えボタン
	/**
	 * Vertical pitch between rows; a part in row r has its top at baseY + 23 * (r + 1).
	 */
	private final int gridHeight = 23;
	private int baseY;
	private final int BTN_W = 240;
	/**
	 * Two half buttons share one row: the left one spans width / 2 - 120 to width / 2 - 2 and the
	 * right one spans width / 2 + 2 to width / 2 + 120, leaving a 4-pixel gap between them.
	 */
	private final int BTN_W_HALF = (BTN_W / 2 - 2);
	private final int BTN_W_SWCFG = 90;
	private final int BTN_OFFSET = (BTN_W / 2);
	/**
	 * Sprites follow the WidgetSprites order of enabled, disabled, focused-enabled and
	 * focused-disabled; the enabled image is reused for the focused-enabled state, and only the
	 * disabled state has a highlighted variant.
	 */
	private final static WidgetSprites PROFILE_MODEST_BUTTON_TEXTURES = new WidgetSprites(
			new ResourceLocation("fpsreducer:profile_buttons/modest_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/modest_disabled"),
			new ResourceLocation("fpsreducer:profile_buttons/modest_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/modest_disabled_highlighted")
	);
	private final static WidgetSprites PROFILE_ECO_BUTTON_TEXTURES = new WidgetSprites(
			new ResourceLocation("fpsreducer:profile_buttons/eco_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/eco_disabled"),
			new ResourceLocation("fpsreducer:profile_buttons/eco_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/eco_disabled_highlighted")
	);
	private final static WidgetSprites PROFILE_COOLING1_BUTTON_TEXTURES = new WidgetSprites(
			new ResourceLocation("fpsreducer:profile_buttons/cool1_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/cool1_disabled"),
			new ResourceLocation("fpsreducer:profile_buttons/cool1_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/cool1_disabled_highlighted")
	);
	private final static WidgetSprites PROFILE_COOLING2_BUTTON_TEXTURES = new WidgetSprites(
			new ResourceLocation("fpsreducer:profile_buttons/cool2_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/cool2_disabled"),
			new ResourceLocation("fpsreducer:profile_buttons/cool2_enabled"),
			new ResourceLocation("fpsreducer:profile_buttons/cool2_disabled_highlighted")
	);
	/**
	 * Created anew on every init, so it only ever groups the four profile buttons of the current
	 * layout.
	 */
	private SelectButtons selButtons;  // プロファイルボタン管理クラス

	Screen parentScreen;

	// ボタン・スライダーの位置列
	private enum GuiPart {
		/**
		 * Each value is the row index used in the y formula; parts that share a row, such as the
		 * HUD pair in row 7 and the advanced/exit pair in row 8, are drawn as half-width buttons
		 * on the left and right.
		 */
		BTN_ENABLE_FPSREDUCER(0),  // FPS Reducerを有効化するボタン
		SLD_WAIT_TIME(1),  // 入力待機時間を決めるスライダー
		SLD_IDLE_FPS(2),  // 無入力時のFPS上限
		BTN_REDUCE_IN_BG(3),  // 非アクティブ時の減光
		SLD_SOUND_VOL(4),  // 非アクティブ時の音量調整
		SLD_GUISCREEN_FPS(5),  // インベントリ画面時のFPS上限
		SLD_NOACT_FPS(6),  // Not active時のFPS上限
		BTN_ENABLE_HUD(7),  // HUD表示ON/OFFボタン
		BTN_HUD_POS(7),  // Hud位置調整ボタン
		BTN_ADVANCED_CONFIG(8),  // 高度な設定画面を開くボタン
		BTN_EXIT(8),  // 設定終了ボタン
		BTN_SWITCH_CONFIG(-1);  // コンフィグ切り替えボタン

		public int row;
		GuiPart(int row) {
			this.row = row;
		}
	}

	public GuiConfigScreen(Screen parent) {
		super(Component.translatable("fpsreducer.config.screen.title"));
		parentScreen = parent;
	}

	@Override
	public void init() {
		super.init();

		// Centers the title slot plus rows 0 to 8: with height 240, baseY = 120 - (8 + 2) * 23 / 2
		// - 1 = 4, so the title is drawn at 11, the first button's top is at 27 and the bottom
		// row's top is at 4 + 23 * 9 = 211.
		this.baseY = this.height / 2 - (GuiPart.BTN_EXIT.row + 2) * gridHeight / 2 - 1;

		// Enable FPS Reducer
		addWidget(ButtonEx.builder(
						Component.nullToEmpty(I18n.get("fpsreducer.config.menu.enableFpsReducer") + ": " +
								getStringOnOff(Config.CURRENT.enableFpsReducer)),
						btn -> {
							// Flipping the switch is followed by forceRecoverFPS, and the label is
							// then rebuilt from the new value.
							Config.CURRENT.enableFpsReducer = !Config.CURRENT.enableFpsReducer;
							WakeupEventHandler.INSTANCE.forceRecoverFPS("FPS Reducer button clicked");
							btn.setMessage(Component.nullToEmpty(I18n.get("fpsreducer.config.menu.enableFpsReducer") + ": " +
									getStringOnOff(Config.CURRENT.enableFpsReducer)));
						}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.BTN_ENABLE_FPSREDUCER.row + 1),
						BTN_W, 20
				)
				.build()
		);

		// Waiting Time
		addWidget(
				new GuiSliderFlexTime(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.SLD_WAIT_TIME.row + 1),
						BTN_W,
						20,
						I18n.get("fpsreducer.config.menu.waitingTime") + ": ",
						Config.CURRENT.waitingTime,
						slider -> Config.CURRENT.waitingTime = ((GuiSliderFlexTime)slider).getTimeSec(),
						null
				)
				.setTooltip(Component.translatable("fpsreducer.config.tooltip.waitingTime"))
				.setTooltipWait(Duration.ofSeconds(1))
		);

		// Idle FPS
		final int IDLE_FPS_MIN = Config.GLOBAL.allowOneFps ? 1 : 2;
		// The lower bound comes from Config.GLOBAL rather than the current config, so it is 1 only
		// when the global config allows one FPS and 2 otherwise; the upper bound is 60.
		addWidget(
				new GuiSlider(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.SLD_IDLE_FPS.row + 1),
						BTN_W, 20,
						I18n.get("fpsreducer.config.menu.idleFps") + ": ",
						"", IDLE_FPS_MIN, 60, Config.CURRENT.idleFps, false, true,
						slider -> Config.CURRENT.idleFps = slider.getValueInt(),
						null
				)
				.setTooltip(Component.translatable("fpsreducer.config.tooltip.idleFps"))
				.setTooltipWait(Duration.ofSeconds(1))
		);

		// Reduce when in the background
		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.reducingInBackground") + ": " +
						getStringOnOff(Config.CURRENT.reducingInBackground)),
				btn -> {
					Config.CURRENT.reducingInBackground = !Config.CURRENT.reducingInBackground;
					btn.setMessage(Component.nullToEmpty(I18n.get("fpsreducer.config.menu.reducingInBackground") + ": " +
							getStringOnOff(Config.CURRENT.reducingInBackground)));
				}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.BTN_REDUCE_IN_BG.row + 1),
						BTN_W, 20
				).build()
		);

		// Sound volume when background
		final GuiSlider guiSliderVol = new GuiSlider(
				this.width / 2 - BTN_OFFSET,
				baseY + gridHeight * (GuiPart.SLD_SOUND_VOL.row + 1),
				BTN_W, 20,
				I18n.get("fpsreducer.config.menu.suppressSound") + ": ",
				"%",
				0, 100,
				Config.CURRENT.suppressSound ? Config.CURRENT.suppressedVolume : 100,
				false, true,
				slider -> {
					Config.CURRENT.suppressedVolume = slider.getValueInt();
					// Volume and flag are kept consistent: sliding to 100 turns suppression off,
					// and any lower value, including 0, turns it on. When the screen opens with
					// suppression off, the slider starts at 100 regardless of the stored volume.
					Config.CURRENT.suppressSound = (Config.CURRENT.suppressedVolume == 100 ? false : true);
				},
				null
		);
		// At the top value the slider shows the off text instead of 100%, matching the rule that
		// 100 means no suppression.
		guiSliderVol.addSubstituteText(100, getStringOnOff(false));  //「100%」を「Off」と表記
		addWidget(guiSliderVol);

		// GUI screen FPS (0: default, 1-: FPS)
		// The top slider value stands for 0, meaning no limit, and is shown as Off. A stored 0 is
		// therefore mapped back to 260 when the slider is built.
		final int maxFpsVal = 260;
		addWidget(new GuiSlider(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.SLD_GUISCREEN_FPS.row + 1),
						BTN_W, 20,
						I18n.get("fpsreducer.config.menu.guiScreenFps") + ": ", "",
						10, maxFpsVal,
						Config.CURRENT.guiScreenFps == 0 ? maxFpsVal : Config.CURRENT.guiScreenFps,
						false, true,
						slider -> {
							final int val = slider.getValueInt();
							// Any value at or above 260 is stored as 0, so placing the slider at
							// 120 stores 120 and placing it at the top stores 0.
							Config.CURRENT.guiScreenFps = val >= maxFpsVal ? 0 : val;
							WakeupEventHandler.INSTANCE.forceRecoverFPS("GUI FPS slider changed");
						},
						null
				)
				.addSubstituteText(maxFpsVal, I18n.get("options.off"))  // maxFpsValを「Off」と表記
				.setResolution(10)
				.setTooltip(Component.translatable("fpsreducer.config.tooltip.guiScreenFps"))
				.setTooltipWait(Duration.ofSeconds(1))
		);

		// NoAct FPS (0: default, 1-: FPS)
		addWidget(new GuiSlider(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.SLD_NOACT_FPS.row + 1),
						BTN_W, 20,
						I18n.get("fpsreducer.config.menu.noActFps") + ": ", "",
						10, maxFpsVal,
						Config.CURRENT.noActFps == 0 ? maxFpsVal : Config.CURRENT.noActFps,
						false, true,
						slider -> {
							final int val = slider.getValueInt();
							// Follows the same mapping as the GUI-screen slider: the top value of
							// 260 is stored as 0 and shown as off, and a stored 0 opens the slider
							// at 260.
							Config.CURRENT.noActFps = val >= maxFpsVal ? 0 : val;
							WakeupEventHandler.INSTANCE.forceRecoverFPS("NoAct FPS slider changed");
						},
						null
				)
				.addSubstituteText(maxFpsVal, I18n.get("options.off"))  // maxFpsValを「Off」と表記
				.setResolution(10)
				.setTooltip(Component.translatable("fpsreducer.config.tooltip.noActFps"))
				.setTooltipWait(Duration.ofSeconds(1))
		);

		// HUD位置調整ボタン
		final Button btnHudLayout = ButtonEx.builder(
						Component.nullToEmpty(I18n.get("fpsreducer.config.menu.hudLayout")),
						btn -> {
							// Passes this screen as the parent of the new screen.
							minecraft.setScreen(new GuiHudPosAdjuster(this));
						})
				.bounds(
						this.width / 2 + 2,
						baseY + gridHeight * (GuiPart.BTN_HUD_POS.row + 1),
						BTN_W_HALF, 20
				)
				.build();
		// Built before the HUD toggle so that the toggle's handler can capture it; it is clickable
		// only while the HUD is enabled.
		btnHudLayout.active = Config.CURRENT.hudEnabled;
		addWidget(btnHudLayout);

		// HUD ON/OFFボタン
		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.enableHUD") + ": " +
						getStringOnOff(Config.CURRENT.hudEnabled)),
				btn -> {
					Config.CURRENT.hudEnabled = !Config.CURRENT.hudEnabled;
					btn.setMessage(Component.nullToEmpty(I18n.get("fpsreducer.config.menu.enableHUD") + ": " +
							getStringOnOff(Config.CURRENT.hudEnabled)));
					// Keeps the layout button's enabled state tied to the HUD flag immediately,
					// without rebuilding the screen.
					btnHudLayout.active = Config.CURRENT.hudEnabled;  // ボタン活性状態制御
				}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.BTN_ENABLE_HUD.row + 1),
						BTN_W_HALF, 20
				)
				.build()
		);

		// 詳細設定画面を開くボタン
		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.advancedOptions")),
				btn -> {
					// 詳細設定画面へ遷移
					minecraft.setScreen(new GuiConfigAdvanced(this));

					// Saves right after switching to the advanced screen, which returns to this
					// screen when it closes and saves again.
					Config.CURRENT.writeToConfigData();  // 設定を保存
				}
				)
				.bounds(
						this.width / 2 - BTN_OFFSET,
						baseY + gridHeight * (GuiPart.BTN_ADVANCED_CONFIG.row + 1),
						BTN_W_HALF, 20
				)
				.build()
		);

		// Return to Game
		addWidget(ButtonEx.builder(
				Component.nullToEmpty(I18n.get("fpsreducer.config.menu.returnToGame")),
				btn -> {
					// Goes through onClose so that leaving with this button also saves the config.
					onClose();
				}
				)
				.bounds(
						this.width / 2 + 2,
						baseY + gridHeight * (GuiPart.BTN_EXIT.row + 1),
						BTN_W_HALF, 20
				)
				.build()
		);

		// 画面右上のコンフィグ種類選択ボタン
		addWidget(btnConfigSelection = ButtonEx.builder(
				Component.nullToEmpty(I18n.get(Config.isPlayerConfig() ? "fpsreducer.config.playerConfig" : "fpsreducer.config.globalConfig")),
				btn -> {
					// After the mode switch, Config.CURRENT may refer to different settings, so
					// the FPS state is recovered, the HUD is refreshed and init runs again so
					// every widget shows the values of the newly selected config.
					Config.toggleConfig();  // 設定モードの切り替え
					WakeupEventHandler.INSTANCE.forceRecoverFPS("config mode changed");

					btn.setMessage(Component.nullToEmpty(I18n.get(Config.isPlayerConfig() ? "fpsreducer.config.playerConfig" : "fpsreducer.config.globalConfig")));
					Hud.getInstance().update();  // コンフィグ変更に伴ってHUDを更新
					this.init(minecraft, width, height);  // スライダー位置等更新
				}
				)
				.bounds(
						this.width - BTN_W_SWCFG,
						0,
						BTN_W_SWCFG, 20
				)
				.build());
		// Switching modes is possible only when the global config allows player configs; otherwise
		// the button stays as a disabled label.
		btnConfigSelection.active = Config.GLOBAL.allowPlayerConfig;

		// プロファイルボタン群の定義
		selButtons = new SelectButtons();
		// Read once so that exactly the button matching the stored profile starts selected; a
		// custom profile matches none of them.
		final int profile = Config.CURRENT.profile;  // プロファイルボタンON/OFF状態同期
		// Each profile button is 20 by 20 at y 0, with x set to 0, 20, 40 and 60 so the four sit
		// side by side in the top-left corner.
		addWidget(selButtons.add(new TexturedButtonEx(0, 0, 20, 20,
				PROFILE_MODEST_BUTTON_TEXTURES,
				s -> {
					Logger.debug("Profile: MODEST");
					Config.CURRENT.setProfile(Profile.PROFILE_MODEST);
					// Choosing any profile also turns the reducer on. Calling init again then
					// rebuilds the on/off label and the sliders from the profile's values.
					Config.CURRENT.enableFpsReducer = true;
					this.init(minecraft, width, height);  // FPS Reducer ON/OFFボタンの表示更新
				},
				Component.empty(),
				profile == Profile.PROFILE_MODEST
		).setTooltip(Component.translatable("fpsreducer.config.tooltip.profile.modest"))
				.setTooltipWait(Duration.ofSeconds(1))
		));
		addWidget(selButtons.add(new TexturedButtonEx(20, 0, 20, 20,
				PROFILE_ECO_BUTTON_TEXTURES,
				s -> {
					Logger.debug("Profile: ECO");
					Config.CURRENT.setProfile(Profile.PROFILE_ECO);
					Config.CURRENT.enableFpsReducer = true;
					this.init(minecraft, width, height);  // FPS Reducer ON/OFFボタンの表示更新
				},
				Component.empty(),
				profile == Profile.PROFILE_ECO
		).setTooltip(Component.translatable("fpsreducer.config.tooltip.profile.eco"))
				.setTooltipWait(Duration.ofSeconds(1))
		));
		addWidget(selButtons.add(new TexturedButtonEx(40, 0, 20, 20,
				PROFILE_COOLING1_BUTTON_TEXTURES,
				s -> {
					Logger.debug("Profile: COOLING1");
					Config.CURRENT.setProfile(Profile.PROFILE_COOL1);
					Config.CURRENT.enableFpsReducer = true;
					this.init(minecraft, width, height);  // FPS Reducer ON/OFFボタンの表示更新
				},
				Component.empty(),
				profile == Profile.PROFILE_COOL1
		).setTooltip(Component.translatable("fpsreducer.config.tooltip.profile.cooling1"))
				.setTooltipWait(Duration.ofSeconds(1))
		));
		addWidget(selButtons.add(new TexturedButtonEx(60, 0, 20, 20,
				PROFILE_COOLING2_BUTTON_TEXTURES,
				s -> {
					Logger.debug("Profile: COOLING2");
					Config.CURRENT.setProfile(Profile.PROFILE_COOL2);
					Config.CURRENT.enableFpsReducer = true;
					this.init(minecraft, width, height);  // FPS Reducer ON/OFFボタンの表示更新
				},
				Component.empty(),
				profile == Profile.PROFILE_COOL2
		).setTooltip(Component.translatable("fpsreducer.config.tooltip.profile.cooling2"))
				.setTooltipWait(Duration.ofSeconds(1))
		));
	}

	@Override
	public void onClose() {
		// Switches to the parent before saving; both the exit button and any other close go
		// through this method.
		getMinecraft().setScreen(parentScreen);
		Config.CURRENT.writeToConfigData();  // 設定を保存
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// プロファイル未設定の場合
		if( Config.CURRENT.profile == Profile.PROFILE_CUSTOM ) {
			// プロファイルボタンは全てOFF状態にする
			selButtons.resetAll();
		}

		// Profile buttons are cleared above on every frame while the profile is custom, so a
		// change that makes the profile custom shows up without rebuilding the screen.
		this.renderBackground(guiGraphics, mouseX, mouseY, partialTicks);

		// 中央位置のタイトル
		guiGraphics.drawCenteredString(
				this.font,
				I18n.get("fpsreducer.config.screen.title"),
				this.width / 2,
				baseY + 7,
				0xffffff
		);

		// Widgets are drawn last so they appear over the background and the title.
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning true makes the game pause in single-player while this screen is open.
		return true;
	}
}
