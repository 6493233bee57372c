package ralveren.fpsreducer;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.handler.GuiOpenEventHandler;
import ralveren.fpsreducer.handler.KeyInputEventHandler;
import ralveren.fpsreducer.handler.OverlayEventHandler;
import ralveren.fpsreducer.handler.WakeupEventHandler;

import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point: registers the configs and key mappings while the mod is constructed, and
 * the game event handlers once the client is set up.
 */
@Mod(FpsReducer.MODID)
public class FpsReducer {
    public static final String MODID = "fpsreducer";

    public FpsReducer() {
        Config.register();

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The key mappings go on the mod bus while the mod is being constructed, so they exist
        // before client setup runs.
        modEventBus.register(new KeyBindingHelper());
        // Registering an instance picks up only its non-static listeners, here onClientSetup; the
        // static onRenderGui is registered separately.
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void onClientSetup(FMLClientSetupEvent event) {
        MinecraftForge.EVENT_BUS.register(WakeupEventHandler.INSTANCE);
        MinecraftForge.EVENT_BUS.register(new KeyInputEventHandler());
        MinecraftForge.EVENT_BUS.register(new GuiOpenEventHandler());
        // This handler is not put on the bus; overlay drawing reaches it only through onRenderGui
        // below.
        new OverlayEventHandler();
        // Static listener only: the HUD is handed on to OverlayEventHandler.INSTANCE.
        MinecraftForge.EVENT_BUS.register(FpsReducer.class);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Runs after the vanilla GUI has been drawn, once per frame.
        OverlayEventHandler.INSTANCE.onRenderGameOverlay(event.getGuiGraphics(), event.getPartialTick());
    }
}
