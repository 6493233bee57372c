/*
 * Lowers the client's frame-rate cap while the player is idle or the window is unfocused, and
 * restores it when activity returns. Each client tick runs checkWakeupEvent, which tests in order:
 * reducer enabled, window focus, world present, new GLFW input, movement keys, held mouse buttons,
 * position or rotation change, and finally the idle timer. Screen input events restore the cap
 * directly. fpsMode records the current cap state, so reduce and recover only act on a change of
 * state. The focus flag prevWindowAttrib is also used to suppress and restore the master volume.
 */
package ralveren.fpsreducer.handler;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.config.Profile;
import ralveren.fpsreducer.handler.glfw.InputEventHandler;
import ralveren.fpsreducer.util.GlfwUtils;
import ralveren.fpsreducer.util.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

public class WakeupEventHandler
{
	/**
	 * Created when the class is initialized, so the constructor reads the window handle and
	 * registers the GLFW callbacks at that moment.
	 */
	public static WakeupEventHandler INSTANCE = new WakeupEventHandler();

	private Minecraft mc;

	private long windowHandle;

	/**
	 * Only used when logging: a recovered limit equal to this value is reported as "Unlimited".
	 */
	private int maxFPS;
	/**
	 * Millisecond timestamp of the last detected activity; checkWaitingTimer measures idle time
	 * from it.
	 */
	private long idleStartTime;

	/**
	 * Master volume saved before suppression. The stopSound flag keeps a second suppression from
	 * overwriting it with the already lowered value.
	 */
	private float currentGameSettingVolume;
	private boolean stopSound = false;

	// Keep the last state of FPS to avoid unnecessary logging.
	public int fpsMode; // idle=0, normal=1, gui=2, noact=3
	public static final int MODE_IDLE = 0;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_GUI = 2;
	public static final int MODE_NOACT = 3;

	/**
	 * Set true only when the cap enters idle with noWaitRecovery on, and cleared on each tick
	 * while not idle.
	 */
	public boolean cancelableWaitEvents;

	/**
	 * GLFW input timestamp already acted on. A larger value from InputEventHandler means there is
	 * unhandled input.
	 */
	private long prevInputEventNanoSec;
	/**
	 * Starts as focused, so the first unfocused tick counts as a change.
	 */
	private int prevWindowAttrib = GLFW.GLFW_TRUE;

	private long prevMovingEventMilliSec;

	/**
	 * Last sampled position, shared by checkMoving and checkMovingSimply, so each overwrites the
	 * other's baseline.
	 */
	private double prevX;
	private double prevY;
	private double prevZ;
	private float prevRotationYaw;
	private float prevRotationPitch;

	public WakeupEventHandler()
	{
		mc = Minecraft.getInstance();
		windowHandle = mc.getWindow().getWindow();

		maxFPS = 260;
		Logger.debug("MaxFramerate=", maxFPS);

		fpsMode = MODE_NORMAL;

		// Register the GLFW input callbacks used to detect user input
		InputEventHandler.INSTANCE.addCallbacks();
	}

	/**
	 * Detect that the mouse has been clicked.
	 */
	@SubscribeEvent
	public void onMouseClicked(ScreenEvent.MouseButtonPressed.Pre event)
	{

		// A click restores the cap whatever the focus, unlike scrolling.
		makeWindowStatusActive();

		// Prevent re-logging
		prevInputEventNanoSec = InputEventHandler.INSTANCE.getLastEventNanoSec();

		resetWaitingTimer();
		recoverFPS("mouse clicked");
	}

	@SubscribeEvent
	public void onMouseScroll(ScreenEvent.MouseScrolled.Pre event)
	{

		// Scrolling over an unfocused window wakes the game only when background reduction is off.
		if (GlfwUtils.isWindowFocused() || !Config.CURRENT.reducingInBackground)
		{
			makeWindowStatusActive();

			// Prevent re-logging
			prevInputEventNanoSec = InputEventHandler.INSTANCE.getLastEventNanoSec();

			resetWaitingTimer();
			recoverFPS("mouse wheel");
		}
	}

	@SubscribeEvent
	public void onKeyboardKeyPressed(ScreenEvent.KeyPressed.Pre event)
	{

		makeWindowStatusActive();

		// Prevent re-logging
		prevInputEventNanoSec = InputEventHandler.INSTANCE.getLastEventNanoSec();

		resetWaitingTimer();
		recoverFPS("key pressed event");
	}

	private void makeWindowStatusActive()
	{
		if (prevWindowAttrib == GLFW.GLFW_FALSE)
			Logger.debug("Window has been active. (onInputEvent)");

		prevWindowAttrib = GLFW.GLFW_TRUE;
		recoverSound();
	}

	/**
	 * This event is called even if the MC is unfocused.
	 */
	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event)
	{

		// Restricted to the START phase so the checks and the tick count run once per tick, not
		// twice.
		if (event.phase == TickEvent.Phase.START)
		{ // right after main loop
			checkWakeupEvent();
			calcTps();
		}
	}

	private int tpsCounter = 0;
	private long prevUpdateTime;
	private int curTps;

	/**
	 * Counts calls and, once at least 1000 ms have passed, scales the count to one second.
	 * Example: 21 ticks in 1050 ms gives round(21 × 1000/1050) = 20. On the first call
	 * prevUpdateTime is 0, so the elapsed time is huge and curTps becomes 0.
	 */
	private void calcTps()
	{
		tpsCounter++;
		long curTime = System.currentTimeMillis();
		long elapsedTime = curTime - prevUpdateTime;
		if (elapsedTime >= 1000)
		{
			curTps = Math.round(tpsCounter * (1000f / elapsedTime));
			tpsCounter = 0;
			prevUpdateTime = curTime;
		}
	}

	/**
	 * @return ticks per second (tps) in current frame speed.
	 */
	public int getTps()
	{
		return curTps;
	}

	private void checkWakeupEvent()
	{

		// Only idle mode keeps waits cancelable, so any other mode clears the flag every tick.
		if (fpsMode != MODE_IDLE)
			cancelableWaitEvents = false;

		// Disabling restores the user's own limit directly, skipping the GUI cap that recoverFPS
		// could choose.
		if (!Config.CURRENT.enableFpsReducer)
		{
			resetWaitingTimer();
			recoverNormalFPS("FPS Reducer disabled");
			return;
		}

		// check if window is active by "GLFW_FOCUSED"
		if (Config.CURRENT.reducingInBackground || Config.CURRENT.suppressSound)
		{
			// Focus is queried only when one of the two options needs it.
			int curWindowAttrib = GLFW.glfwGetWindowAttrib(windowHandle, GLFW.GLFW_FOCUSED);
			if (curWindowAttrib == GLFW.GLFW_FALSE)
			{
				// Reacting only to the change means the volume is lowered once per loss of focus.
				if (curWindowAttrib != prevWindowAttrib)
				{
					Logger.debug("Window has been inactive. (onClientTick)");
					prevWindowAttrib = curWindowAttrib;

					if (Config.CURRENT.suppressSound)
						stopSound();
				}

				// With only suppressSound on, an unfocused window falls through to the activity
				// checks below.
				if (Config.CURRENT.reducingInBackground)
				{
					reduceFPS(MODE_IDLE, "Window has been inactive.");
					return;
				}
			}
			else if (curWindowAttrib != prevWindowAttrib)
			{
				Logger.debug("Window has been active. (onClientTick)");
				// Marks input up to now as handled, so input that arrived while unfocused does not
				// count as new activity on a later check.
				prevInputEventNanoSec = InputEventHandler.INSTANCE.getLastEventNanoSec();
				prevWindowAttrib = curWindowAttrib;
				recoverSound();
			}
		}

		// It's not necessary to reduce the FPS if player is out of the game.
		if (mc.level == null)
		{
			resetWaitingTimer();
			recoverFPS("world is null");
			return;
		}

		long currentInputEventNanoSec = InputEventHandler.INSTANCE.getLastEventNanoSec();
		// Strictly greater, so a timestamp equal to the handled one is ignored.
		if (currentInputEventNanoSec > prevInputEventNanoSec)
		{
			prevInputEventNanoSec = currentInputEventNanoSec;
			resetWaitingTimer();
			recoverFPS("GLFW input event");
			return;
		}

		// Waiting for movement key input
		try
		{
			// If the player or its input is null, the NullPointerException is caught and the
			// mouse-button check still runs.
			if (mc.player.input.up || mc.player.input.down || mc.player.input.right || mc.player.input.left ||
					mc.player.input.jumping || mc.player.input.shiftKeyDown)
			{
				resetWaitingTimer();
				recoverFPS("movement input");
				return;
			}

		}
		catch (NullPointerException e)
		{
			if (Config.GLOBAL.debugLog)
				e.printStackTrace();
		}

		// 0..7=GLFW_MOUSE_BUTTON_1..GLFW_MOUSE_BUTTON_8
		if (!Config.CURRENT.ignoreHoldButton)
		{
			// Uses break rather than return, so the later checks still run. The timer was just
			// reset, so checkWaitingTimer cannot reduce on this tick.
			for (int btn = 0; btn <= GLFW.GLFW_MOUSE_BUTTON_LAST; btn++)
			{
				int state = GLFW.glfwGetMouseButton(windowHandle, btn);
				if (state == GLFW.GLFW_PRESS)
				{
					resetWaitingTimer();
					recoverFPS("keep mouse button pressed");
					break;
				}
			}
		}

		switch (Config.CURRENT.detectMoving)
		{
			case Profile.DETECTMOVING_RIDING_FLYING -> {
				// Keep FPS in ridding or other flying state.
				if (mc.player != null && (!mc.player.onGround()))
				{
					// With short-circuit ||, a position change skips checkRotation, so the stored
					// angles update on a later tick.
					if (checkMovingSimply() || checkRotation())
					{
						resetWaitingTimer();
						recoverFPS("detected movement riding/flying");
						return;
					}
				}
			}
			case Profile.DETECTMOVING_ON -> {
				if (checkMovingSimply() || checkRotation())
				{
					resetWaitingTimer();
					recoverFPS("detected movement");
					return;
				}
			}
			default -> {
			}
		}

		// Reached only when no activity was found on this tick.
		checkWaitingTimer();
	}

	/**
	 * Static entry point that runs the same checks as a client tick, for callers that are not on
	 * the event bus.
	 */
	public static void checkWakeup()
	{
		INSTANCE.checkWakeupEvent();
	}

	/**
	 * Detecting player movement.
	 */
	private boolean checkMoving()
	{

		int interval = 1000;

		long curMovingEventMilliSec = System.currentTimeMillis();
		// Samples at most once a second and compares squared distance with 0.81 (0.9²), which
		// avoids a square root. Example: a move of (0.5, 0, 0.7) gives 0.74, so no movement is
		// reported.
		if ((curMovingEventMilliSec - prevMovingEventMilliSec >= 1000) & (mc.player != null))
		{
			double posX = mc.player.getX();
			double posY = mc.player.getY();
			double posZ = mc.player.getZ();
			double mx = posX - prevX;
			double my = posY - prevY;
			double mz = posZ - prevZ;
			var movement = (mx * mx) + (my * my) + (mz * mz);
			Logger.debug("movement:" + Math.sqrt(movement));

			prevX = posX;
			prevY = posY;
			prevZ = posZ;

			prevMovingEventMilliSec = curMovingEventMilliSec;

			var threshold = 0.9;
			return movement >= (threshold * threshold);
		}
		else
			return false;
	}

	/**
	 * Reports any exact change in a coordinate, even a tiny one, and moves the baseline only when
	 * it changed.
	 */
	private boolean checkMovingSimply()
	{

		if (mc.player != null)
		{
			double posX = mc.player.getX();
			double posY = mc.player.getY();
			double posZ = mc.player.getZ();

			if (prevX != posX || prevY != posY || prevZ != posZ)
			{
				prevX = posX;
				prevY = posY;
				prevZ = posZ;
				return true;
			}
		}

		return false;
	}

	private boolean checkRotation()
	{

		if (mc.player != null && (prevRotationYaw != mc.player.getYRot() || prevRotationPitch != mc.player.getXRot()))
		{
			prevRotationYaw = mc.player.getYRot();
			prevRotationPitch = mc.player.getXRot();
			return true;
		}

		return false;
	}

	private void resetWaitingTimer()
	{
		idleStartTime = System.currentTimeMillis();
	}

	private void checkWaitingTimer()
	{

		// waitingTime is in seconds. A value of 0 turns off the idle timeout, and an open game
		// menu shortens it to 200 ms. Example: waitingTime 10 gives 10000 ms. At 600 ms idle the
		// cap goes to the no-action limit, and past 10000 ms it goes to idle.
		int waitingMs = Config.CURRENT.waitingTime * 1000;
		long idleTime = System.currentTimeMillis() - idleStartTime;
		if (Config.CURRENT.reducingInGameMenu && GuiOpenEventHandler.guiGameMenuOpened)
			waitingMs = 200;

		if (fpsMode != MODE_IDLE)
		{
			if (waitingMs != 0 && idleTime > waitingMs)
			{
				reduceFPS(MODE_IDLE, "Waiting time has been expired.");
			}
			else
				if ((fpsMode != MODE_NOACT) & (Config.CURRENT.noActFps > 0) & (idleTime > 500))
			{
				reduceFPS(MODE_NOACT, "No action was detected within 200ms.");
			}
		}
	}

	private void reduceFPS(int mode, String reason)
	{
		switch (mode)
		{
			// IDLE and GUI requests are handled alike. From GUI mode the guard still passes, so
			// the limit is set again on each tick and prevReason suppresses the repeated logs.
			case MODE_IDLE, MODE_GUI -> {
				if (fpsMode != MODE_IDLE)
				{ // Prevent re-logging

					// The GUI cap is used only when it is no higher than the idle cap. Example:
					// guiScreenFps 15 and idleFps 30 give GUI mode at 15, while guiScreenFps 60
					// gives idle at 30.
					if (GuiOpenEventHandler.guiOpened && Config.CURRENT.guiScreenFps != 0 && Config.CURRENT.guiScreenFps <= Config.CURRENT.idleFps)
					{
						setFramerateLimit(Config.CURRENT.guiScreenFps, MODE_GUI);
					}
					else
					{
						setFramerateLimit(Config.CURRENT.idleFps, MODE_IDLE);
						setCancelableWaitEvents();
						InputEventHandler.INSTANCE.clearInputEventInIdle();
					}

					loggingReduceFps(reason);
				}
			}
			case MODE_NOACT -> {
				// The no-action cap applies only from normal mode, or from GUI mode when it is
				// lower than the GUI cap.
				if (Config.CURRENT.noActFps > 0 && (fpsMode == MODE_NORMAL || (fpsMode == MODE_GUI && Config.CURRENT.noActFps < Config.CURRENT.guiScreenFps)))
				{
					setFramerateLimit(Config.CURRENT.noActFps, MODE_NOACT);
					loggingReduceFps(reason);
				}
			}
			default -> {
			}
		}
	}

	private void recoverFPS(String reason)
	{

		if (fpsMode != MODE_NORMAL)
		{ // Prevent re-logging

			// With a GUI open and a GUI cap set, "recovery" goes to that cap instead of the user's
			// limit.
			if (GuiOpenEventHandler.guiOpened && Config.CURRENT.guiScreenFps != 0)
				setFramerateLimit(Config.CURRENT.guiScreenFps, MODE_GUI);
			else
			{
				setFramerateLimit(mc.options.framerateLimit().get(), MODE_NORMAL);
			}

			loggingRecoverFps(reason);
		}
	}

	private void recoverNormalFPS(String reason)
	{

		if (fpsMode != MODE_NORMAL)
		{
			setFramerateLimit(mc.options.framerateLimit().get(), MODE_NORMAL);
			loggingRecoverFps(reason);
		}
	}

	/**
	 * Shared by both logging methods, so a repeated reason is logged once until a different one
	 * appears.
	 */
	private String prevReason = "";

	private void loggingReduceFps(String reason)
	{

		if (Config.GLOBAL.debugLog && !prevReason.equals(reason))
		{
			prevReason = reason;
			Logger.debug("Reducing max FPS: ", mc.getWindow().getFramerateLimit(), " (reason: ", reason, ")");
		}
	}

	private void loggingRecoverFps(String reason)
	{

		if (Config.GLOBAL.debugLog && !prevReason.equals(reason))
		{
			prevReason = reason;
			int framerateLimit = mc.getWindow().getFramerateLimit();
			if (framerateLimit == maxFPS)
				Logger.debug("Recovering max FPS: Unlimited (reason: ", reason, ")");
			else
				Logger.debug("Recovering max FPS: ", framerateLimit, " (reason: ", reason, ")");
		}
	}

	public void forceReduceFPS(int mode, String reason)
	{
		reduceFPS(mode, "[force reduce] " + reason);
	}

	public void forceRecoverFPS(String reason)
	{
		// Forcing GUI mode first makes the != MODE_NORMAL guard in recoverFPS pass, so the limit
		// is applied again even if already normal.
		fpsMode = MODE_GUI;
		resetWaitingTimer();
		recoverFPS("[force recover] " + reason);
	}

	/* ---------------------------------------------- */
	/* Code for volume suppression                    */
	/* ---------------------------------------------- */

	/**
	 * Stop master sound
	 */
	private void stopSound()
	{

		if (!stopSound)
		{
			currentGameSettingVolume = mc.options.getSoundSourceVolume(SoundSource.MASTER);
			float ratio = Config.CURRENT.suppressedVolume;
			// suppressedVolume is a percentage. Zero or less becomes 0.001, so the volume is tiny
			// but not zero. Example: volume 0.8 at 50 gives 0.4, and at 0 gives 0.000008.
			ratio = ratio <= 0 ? 0.001f : ratio;
			float newVolume = currentGameSettingVolume * ratio / 100;
			mc.getSoundManager().updateSourceVolume(SoundSource.MASTER, newVolume);
			stopSound = true;
			Logger.debug("Suppressing master volume: ", (int) (newVolume * 100));
		}
	}

	/**
	 * recover master sound
	 */
	private void recoverSound()
	{

		if (stopSound)
		{
			mc.getSoundManager().updateSourceVolume(SoundSource.MASTER, currentGameSettingVolume);
			stopSound = false;
			Logger.debug("Recovering master volume: ", (int) (currentGameSettingVolume * 100));
		}
	}

	private int getWaitingTimeSecond()
	{
		// The cast applies to the millisecond difference, then integer division truncates: 2500 ms
		// gives 2.
		return (int) (System.currentTimeMillis() - idleStartTime) / 1000;
	}

	/**
	 * Marks the idle wait as cancelable when noWaitRecovery is enabled.
	 */
	private void setCancelableWaitEvents()
	{

		if (Config.GLOBAL.noWaitRecovery)
			cancelableWaitEvents = true;
	}

	/**
	 * Updates the window cap and fpsMode together, so the mode matches the applied limit.
	 */
	private void setFramerateLimit(int framerateLimit, int mode)
	{

		mc.getWindow().setFramerateLimit(framerateLimit);
		fpsMode = mode;
	}
}
