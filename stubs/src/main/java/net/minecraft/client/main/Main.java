// Stand-in for the host (Minecraft/Forge launcher): starts the client with one mod, as Forge does, then runs the game loop.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = boot(args);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; )
                    minecraft.commands.add(line);
            } catch (IOException e) {
                // The console is gone: the game runs on until its window closes.
            }
        }, "Console");
        console.setDaemon(true);
        console.start();
        minecraft.run();
        System.exit(0);
    }

    /** Everything before the first frame: arguments, client, mod construction, configs, setup, world. */
    public static Minecraft boot(String[] args) throws ReflectiveOperationException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2)
            options.put(args[i], args[i + 1]);
        FMLPaths.setup(Path.of(options.getOrDefault("--gameDir", "run")));
        String name = options.getOrDefault("--username", "Player");
        UUID uuid = options.containsKey("--uuid") ? UUID.fromString(options.get("--uuid"))
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Minecraft minecraft = new Minecraft(new User(uuid));

        if (options.containsKey("--mod")) {
            // The single mod is the class named by --mod, whereas Forge finds mods by scanning the
            // mods folder.
            Class<?> modClass = Class.forName(options.get("--mod"));
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            ModLoadingContext.get().setActiveContainer(container);
            I18n.load(container.getModId());
            modClass.getConstructor().newInstance();
            container.getEventBus().post(new RegisterKeyMappingsEvent(minecraft.options));
            // Only CLIENT configs are read here, while Forge also loads COMMON configs at startup
            // and SERVER configs when a world loads.
            for (ModConfig config : container.getConfigs())
                if (config.getType() == ModConfig.Type.CLIENT)
                    config.load(FMLPaths.CONFIGDIR.get());
            container.getEventBus().post(new FMLClientSetupEvent());
            System.out.println("[host] loaded mod " + container.getModId());
        }
        // The world name given after --quickPlaySingleplayer is ignored here, whereas Minecraft
        // opens the save with that name.
        if (options.containsKey("--quickPlaySingleplayer"))
            minecraft.joinWorld();
        return minecraft;
    }
}
