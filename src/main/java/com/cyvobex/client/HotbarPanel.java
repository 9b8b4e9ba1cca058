package com.cyvobex.client;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * Modern hotbar: a single card of 9 rounded cells with the selected one highlighted in the accent,
 * bottom-center, plus a rounded card slot for the offhand on the side opposite the main hand.
 * Used when the {@code hotbarStyle} config value is 1.
 */
public final class HotbarPanel {

    // Same size as the vanilla hotbar.
    private static final int WIDTH = 182, HEIGHT = 22;
    // Vanilla's hotbar attack-indicator sprites, drawn next to this bar.
    private static final Identifier ATTACK_BG =
            Identifier.withDefaultNamespace("hud/hotbar_attack_indicator_background");
    /**
     * These sprites are 18x18; the progress fill is cut from the bottom of that sprite.
     */
    private static final Identifier ATTACK_PROGRESS =
            Identifier.withDefaultNamespace("hud/hotbar_attack_indicator_progress");

    private HotbarPanel() {
    }

    /** An item at a cell origin with vanilla's pop animation: while {@code popTime} runs down, the item is
     *  squashed and stretched around a point near its center. */
    private static void popItem(GuiGraphicsExtractor g, Minecraft mc, ItemStack stack, int ix, int iy,
                                float partial) {
        float pop = stack.getPopTime() - partial;
        if (pop > 0.0f) {
            // k runs from about 2 for a fresh pop down to 1, so the item is squashed to half width
            // and stretched 1.5x tall at the start.
            float k = 1.0f + pop / 5.0f;
            g.pose().pushMatrix();
            // Scaling around (8, 12) in item space keeps the stack's base steady while it pops.
            g.pose().translate(ix + 8, iy + 12);
            g.pose().scale(1.0f / k, (k + 1.0f) / 2.0f);
            g.pose().translate(-(ix + 8), -(iy + 12));
        }
        g.item(stack, ix, iy);
        if (pop > 0.0f) {
            g.pose().popMatrix();
        }
        // Decorations are drawn after the pop transform is removed, so counts and durability bars
        // never squash.
        g.itemDecorations(mc.font, stack, ix, iy);
    }

    /** Vanilla's attack-strength indicator beside the bar, on the main-hand side. */
    private static void attackIndicator(GuiGraphicsExtractor g, Minecraft mc, LocalPlayer p, int x0, int y0) {
        if (mc.options.attackIndicator().get() != AttackIndicatorStatus.HOTBAR) {
            return; // only the hotbar style of the indicator is drawn here
        }
        float f = p.getAttackStrengthScale(0.0f);
        if (f >= 1.0f) {
            return; // fully charged: nothing to show
        }
        boolean right = p.getMainArm() == HumanoidArm.RIGHT;
        // Placed outside the bar on the main-hand side; the offhand card goes on the other side,
        // so they never overlap.
        int x = right ? (x0 + WIDTH + 6) : (x0 - 24);
        int y = y0 + 2;
        Sprites.blit(g, ATTACK_BG, x, y, 18, 18);
        // f * 19 can reach 18 for f just below 1, so the part drawn stays within the 18px sprite.
        int h = (int) (f * 19.0f);
        Sprites.blitPart(g, ATTACK_PROGRESS, 18, 18, 0, 18 - h, x, y + 18 - h, 18, h);
    }

    public static boolean active(Minecraft mc) {
        return CyvoBexConfig.get().hotbarStyle == 1 && mc.player != null && !mc.player.isSpectator();
    }

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) {
            return;
        }
        int accent = cfg.accentColor();
        int x0 = g.guiWidth() / 2 - WIDTH / 2;
        int y0 = g.guiHeight() - HEIGHT;
        // Clamped into 0..1 here only for the cell shading; Draw.card receives the raw percent.
        float op = Math.max(0, Math.min(100, cfg.opacityPercent)) / 100f;

        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);

        // Bar: one card behind all 9 cells.
        Draw.card(g, x0, y0, WIDTH, HEIGHT, accent, cfg.opacityPercent);

        int selected = p.getInventory().getSelectedSlot();
        for (int i = 0; i < 9; i++) {
            // Cells are 20px apart starting 1px inside, so 9 cells span 1..181 of the 182px card.
            int cx = x0 + 1 + i * 20;
            int cy = y0 + 1;
            if (op > 0f) {
                // darker cell background, scaled by the opacity setting
                Draw.rounded(g, cx + 1, cy + 1, 18, 18, Draw.withAlpha(0x000000, Math.round(70 * op)));
            }
            if (i == selected) {
                selection(g, cx, cy, accent);
            }
            ItemStack stack = p.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                popItem(g, mc, stack, cx + 2, cy + 2, partial);
            }
        }
        attackIndicator(g, mc, p, x0, y0);

        // Offhand: an own rounded card on the side opposite the main hand.
        ItemStack off = p.getOffhandItem();
        if (!off.isEmpty()) {
            // With a right main arm the offhand goes on the left, matching vanilla's offhand slot
            // placement.
            boolean left = p.getMainArm() == HumanoidArm.RIGHT;
            int ox = left ? x0 - 29 : x0 + WIDTH + 7;
            Draw.card(g, ox, y0, 22, 22, accent, cfg.opacityPercent);
            popItem(g, mc, off, ox + 3, y0 + 3, partial);
        }
    }

    /** Selected cell: soft accent interior plus a solid 2px accent border. */
    private static void selection(GuiGraphicsExtractor g, int cx, int cy, int accent) {
        g.fill(cx + 1, cy + 1, cx + 19, cy + 19, Draw.withAlpha(accent, 45));
        int c = Draw.withAlpha(accent, 255);
        g.fill(cx, cy, cx + 20, cy + 2, c);
        g.fill(cx, cy + 18, cx + 20, cy + 20, c);
        g.fill(cx, cy + 2, cx + 2, cy + 18, c);
        g.fill(cx + 18, cy + 2, cx + 20, cy + 18, c);
    }
}
