/*
 * Counts frames rendered while the HUD is enabled. Once at least a second has passed, it turns the
 * count into FPS, samples CPU usage for the client thread or the whole process as the global
 * setting selects, and passes both to Hud. The HUD is then drawn unless the debug screen is
 * showing.
 */
package ralveren.fpsreducer.handler;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.config.GlobalConfig.Global;
import ralveren.fpsreducer.gui.Hud;
import ralveren.fpsreducer.util.ModLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class OverlayEventHandler {
	private Minecraft mc;
	private int fpsCounter = 0;
	/**
	 * Starts at 0, so the first frame measures against an elapsed time of the whole epoch clock
	 * and reports an FPS that rounds to 0.
	 */
	private long prevUpdateTime = 0;
	/**
	 * Set by the constructor, so the last instance created is the one exposed.
	 */
	public static OverlayEventHandler INSTANCE;
	
	public OverlayEventHandler() {
		this.mc = Minecraft.getInstance();
		INSTANCE = this;
	}
	
	public void onRenderGameOverlay(GuiGraphics guiGraphics, float partialTick) {
		// Frames are not counted while the HUD is disabled.
		if(!Config.CURRENT.hudEnabled) return;

		this.fpsCounter++;
		final long curTime = System.currentTimeMillis();
		final long elapsedTime = curTime - this.prevUpdateTime;
		if(elapsedTime >= 1000) {
			// Scales the count to one second, e.g. 95 frames over 1040 ms gives round(95 * 0.9615)
			// = 91.
			final int curFPS = Math.round(this.fpsCounter * (1000f / elapsedTime));
			this.fpsCounter = 0;
			
			double cpuLoad = Config.GLOBAL.cpuUsageThread == Global.CPU_USAGE_THREAD_CLIENT_ONLY
					? ModLib.getThreadCpuUsage(Config.GLOBAL.cpuUsageType == Global.CPU_USAGE_TYPE_ALL_CPU_BASIS)
					: ModLib.getCpuUsage(Config.GLOBAL.cpuUsageType == Global.CPU_USAGE_TYPE_ALL_CPU_BASIS);

			Hud.getInstance().setFPSCPUData(curFPS, cpuLoad);
			Hud.getInstance().updateHudText();
			
			this.prevUpdateTime = curTime;
		}
		
		// Show Hud.
		if(!this.mc.getDebugOverlay().showDebugScreen()) {
			// The last argument is true only on the frame where the counter was just reset, which
			// is when new FPS/CPU data arrived.
			Hud.getInstance().drawHud(guiGraphics, this.mc.getWindow().getGuiScaledWidth(), this.mc.getWindow().getGuiScaledHeight(), this.fpsCounter == 0);
		}
	}
}
