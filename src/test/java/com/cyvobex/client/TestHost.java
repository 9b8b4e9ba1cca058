package com.cyvobex.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

/** Starts the mod as the host does (once per test JVM) and builds a small world. */
final class TestHost {
    static final Path CONFIG = Path.of("run/config/cyvobex.json");
    private static boolean started;

    private TestHost() {
    }

    /** Runs the mod's client entrypoints from fabric.mod.json. */
    static void runEntrypoints() {
        for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            m.onInitializeClient();
        }
    }

    /** Starts the mod with no settings file, then gives it a fresh world with a survival player. */
    static Minecraft start() throws Exception {
        // Entrypoints run once per JVM: events keep every listener registered, so a second run
        // would add each one again.
        if (!started) {
            // Deleted before the first start so the mod begins from defaults, not from an earlier
            // run's file.
            Files.deleteIfExists(CONFIG);
            runEntrypoints();
            started = true;
        }
        Minecraft mc = Minecraft.getInstance();
        mc.setScreenAndShow(null);
        mc.setConnection(null);
        mc.setCameraEntity(null);
        mc.level = new ClientLevel();
        // A 16 by 16 floor at y 63 for the player standing at 64.
        for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) mc.level.setSolid(new BlockPos(x, 63, z));
        mc.player = new LocalPlayer();
        mc.player.setPos(0.5, 64, 0.5);
        mc.level.addEntity(mc.player);
        mc.gameMode = new MultiPlayerGameMode();
        return mc;
    }
}
