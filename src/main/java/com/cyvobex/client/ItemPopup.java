/*
 * Shows the held item's name, enchantments and durability above the hotbar for popupSeconds after
 * the selected slot or item changes, fading out over the last FADE_MS. Static fields keep the last
 * slot, a copy of the last stack and the time of the change between frames. render therefore has
 * to run every frame to notice a change. Text lines are gathered first, then drawn upward from the
 * durability bar, so the item name ends up on top.
 */
package com.cyvobex.client;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Item name + enchantments (+durability) popup above the hotbar on selection change. */
public final class ItemPopup {

    private static final int BAR_W = 18;
    private static final int BAR_H = 4;
    /**
     * Length of the fade-out at the end of the display time.
     */
    private static final int FADE_MS = 600;
    private static final float TEXT_SCALE = 0.85f;
    private static final int LINE_H = 9;
    /**
     * Beyond this many enchantments, only a "+n" line is shown.
     */
    private static final int MAX_ENCHANTS = 6;

    /**
     * State kept across frames to detect a change of slot or item.
     */
    private static ItemStack lastStack = ItemStack.EMPTY;
    private static int lastSlot = -1;
    private static long changedAt = 0;

    private ItemPopup() {
    }

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !cfg.showItemPopup) {
            return;
        }

        ItemStack stack = mc.player.getInventory().getSelectedItem();
        int slot = mc.player.getInventory().getSelectedSlot();
        long now = System.currentTimeMillis();
        // isSameItem compares item types, so a count or damage change of the held item in the same
        // slot does not restart the timer.
        if (slot != lastSlot || !ItemStack.isSameItem(stack, lastStack)) {
            lastSlot = slot;
            // A copy is kept so later changes to the inventory's stack cannot affect the
            // comparison.
            lastStack = stack.copy();
            changedAt = now;
        }
        // Runs after the state update, so moving to an empty slot still counts as a change.
        if (stack.isEmpty()) {
            return;
        }

        long total = cfg.popupSeconds * 1000L;
        long elapsed = now - changedAt;
        if (elapsed >= total) {
            return;
        }
        // Alpha falls linearly during the last FADE_MS. With popupSeconds 3 and elapsed 2700, fade
        // is 300/600 = 0.5 and alpha is 128.
        float fade = elapsed > total - FADE_MS ? (total - elapsed) / (float) FADE_MS : 1f;
        int alpha = Math.round(255 * fade);
        // Nearly transparent frames are skipped entirely.
        if (alpha < 8) {
            return;
        }

        Font font = mc.font;

        // Collect enchantment lines and the durability info.
        List<Component> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench == null || ench.isEmpty()) {
            // Used when the stack has no regular enchantments.
            ench = stack.get(DataComponents.STORED_ENCHANTMENTS); // enchanted book
        }
        if (ench != null && !ench.isEmpty()) {
            int shown = 0;
            int enchantTotal = ench.entrySet().size();
            for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) {
                // With 8 enchantments, 6 lines are shown followed by "+2".
                if (shown >= MAX_ENCHANTS) {
                    break;
                }
                Holder<Enchantment> h = e.getKey();
                String text = Enchantment.getFullname(h, e.getIntValue()).getString();
                // Any enchantment whose registered name contains "curse" is drawn red.
                boolean curse = h.getRegisteredName().contains("curse");
                lines.add(Component.literal(text));
                colors.add(curse ? 0xFF7B7B : 0xEAF6FF);
                shown++;
            }
            if (enchantTotal > MAX_ENCHANTS) {
                lines.add(Component.literal("+" + (enchantTotal - MAX_ENCHANTS)));
                colors.add(0xD0D0D0);
            }
        }

        boolean durable = stack.isDamageableItem();
        int max = durable ? stack.getMaxDamage() : 0;
        int left = durable ? max - stack.getDamageValue() : 0;
        // frac is left/max clamped to [0, 1]. It stays 0 for items that cannot be damaged.
        float frac = durable && max > 0 ? Math.max(0f, Math.min(1f, left / (float) max)) : 0f;
        // Color runs from red to yellow over 0 to 0.5 and from yellow to green above that. frac
        // 0.75 blends yellow and green with t = 0.5.
        int barColor = frac > 0.5f
                ? Draw.lerp(0xFFF2C94C, 0xFF5CD65C, (frac - 0.5f) * 2f)
                : Draw.lerp(0xFFE53935, 0xFFF2C94C, frac * 2f);
        if (durable) {
            lines.add(Component.literal(left + "/" + max));
            // Only the RGB part is kept here. Alpha is added when the line is drawn.
            colors.add(barColor & 0xFFFFFF);
        }

        Component name = Component.empty().append(stack.getHoverName())
                .withStyle(stack.getRarity().color());

        int centerX = g.guiWidth() / 2;
        // The durability bar sits 34 px above the bottom edge, and the text rises from there.
        int y = g.guiHeight() - 22 - 12; // above the hotbar

        // durability bar, only if the item is damageable
        if (durable) {
            int bx = centerX - BAR_W / 2;
            Draw.pill(g, bx - 1, y - 1, BAR_W + 2, BAR_H + 2, Draw.withAlpha(0x000000, alpha));
            Draw.pill(g, bx, y, BAR_W, BAR_H, Draw.withAlpha(0x23252B, alpha));
            // Any remaining durability shows at least BAR_H wide, so the rounded bar stays
            // visible. frac 0.1 gives round(1.8) = 2, which is raised to 4.
            int fw = frac <= 0 ? 0 : Math.max(BAR_H, Math.round(BAR_W * frac));
            if (fw > 0) {
                Draw.pill(g, bx, y, fw, BAR_H,
                        Draw.withAlpha(Draw.shade(barColor, 1.2f), alpha),
                        Draw.withAlpha(Draw.shade(barColor, 0.75f), alpha));
            }
        }

        // text lines growing upward, with the name on top
        for (int i = lines.size() - 1; i >= 0; i--) {
            // Iterates from the last line backwards, 9 px higher each time, so the first
            // enchantment ends up just under the name. The name gets 1 extra pixel of gap.
            y -= LINE_H;
            // The fade alpha goes into the top byte of the 24-bit color.
            drawSmall(g, font, lines.get(i), centerX, y, (alpha << 24) | colors.get(i));
        }
        y -= LINE_H + 1;
        drawSmall(g, font, name, centerX, y, (alpha << 24) | 0xFFFFFF);
    }

    private static void drawSmall(GuiGraphicsExtractor g, Font font, Component text,
                                  int cx, int y, int color) {
        float w = font.width(text) * TEXT_SCALE;
        // centered on cx, kept 2px inside the screen edges
        float x = Math.max(2, Math.min(g.guiWidth() - w - 2, cx - w / 2f));
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(TEXT_SCALE, TEXT_SCALE);
        g.text(font, text, 0, 0, color);
        g.pose().popMatrix();
    }
}
