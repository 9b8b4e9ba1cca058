// Stand-in for the game client: draws a player's face from their skin.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        extractRenderState(g, skin, x, y, size, 0xFFFFFFFF);
    }

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size, int argb) {
        // One op is recorded here, whereas the game draws the face and then the hat layer.
        g.record("face", String.valueOf(skin), x, y, x + size, y + size, argb, skin);
    }
}
