// Stand-in for the game client: the inventory screen's entity figure, drawn into a box.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        g.record("entity", String.valueOf(scale), x1, y1, x2, y2, 0xFFFFFFFF, entity);
    }
}
