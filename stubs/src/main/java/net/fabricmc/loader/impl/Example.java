// Stand-in host's start: loads the mod's client entrypoint, puts a survival player into a small
// world, runs one client tick and one frame, and prints the text that the frame drew.
package net.fabricmc.loader.impl;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) mc.level.setSolid(new BlockPos(x, 63, z));
        mc.player = new LocalPlayer();
        mc.player.setPos(0.5, 64, 0.5);
        mc.player.health = 17;
        mc.player.foodData.foodLevel = 14;
        mc.player.armorValue = 8;
        mc.player.experienceLevel = 5;
        mc.level.addEntity(mc.player);
        mc.gameMode = new MultiPlayerGameMode();
        mc.tick();
        for (String text : mc.frame().texts()) System.out.println(text);
    }
}
