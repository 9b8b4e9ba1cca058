package com.cyvobex.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffects;

/**
 * Status overlays painted over the face box: a red hurt flash, tints for poison/wither, frost, a low-health
 * pulse, fire, an air-bubble row and stuck arrows. Everything is drawn with flat rects.
 */
public final class HeadEffects {

    private HeadEffects() {
    }

    private static double time() {
        // Wall-clock milliseconds drive all the pulses, so effects keep animating even while game
        // ticks are paused.
        return System.currentTimeMillis();
    }

    /** Pixel jitter to apply to the head while hurt (0 when unharmed). */
    public static int shake(LocalPlayer p) {
        if (p.hurtTime <= 0) {
            return 0;
        }
        // Flips between +1 and -1 every 45ms while hurtTime lasts.
        return ((long) (time() / 45) % 2) == 0 ? 1 : -1;
    }

    /** Paints the overlay tinting the avatar box at {@code (x,y)} with the given {@code size}. */
    public static void render(GuiGraphicsExtractor g, LocalPlayer p, int x, int y, int size) {
        double t = time();
        // hurtDuration is checked above zero before it is used as a divisor; the flash fades from
        // alpha 150 to 0 as hurtTime runs out.
        if (p.hurtTime > 0 && p.hurtDuration > 0) { // red hit flash
            int alpha = Math.round(150f * p.hurtTime / p.hurtDuration);
            g.fill(x, y, x + size, y + size, Draw.withAlpha(0xFF2020, alpha));
        }
        if (p.hasEffect(MobEffects.POISON)) { // green pulse
            // Alpha swings between 30 and 80 with a period of about 1.9s.
            int a = 55 + (int) (25 * Math.sin(t / 300));
            g.fill(x, y, x + size, y + size, Draw.withAlpha(0x7CB518, a));
        }
        if (p.hasEffect(MobEffects.WITHER)) {
            g.fill(x, y, x + size, y + size, Draw.withAlpha(0x101010, 120));
        }
        if (p.isFullyFrozen()) {
            g.fill(x, y, x + size, y + size, Draw.withAlpha(0x9BE0FF, 70)); // blue chill overlay
            frost(g, x, y, size);
        }
        // A health of 0 is left out, so no pulse is drawn while dead; up to 6 (three hearts) it
        // pulses between alpha 90 and 180.
        if (p.getHealth() > 0 && p.getHealth() <= 6.0f) { // low-health red border pulse
            int a = 90 + (int) (90 * (0.5 + 0.5 * Math.sin(t / 220)));
            int c = Draw.withAlpha(0xFF1010, a);
            g.fill(x, y, x + size, y + 2, c); // top
            g.fill(x, y + size - 2, x + size, y + size, c); // bottom
            g.fill(x, y + 2, x + 2, y + size - 2, c); // left
            g.fill(x + size - 2, y + 2, x + size, y + size - 2, c); // right
        }
        if (p.isOnFire()) {
            fire(g, x, y, size, t);
        }
        bubbles(g, p, x, y, size);
        arrows(g, p, x, y);
    }

    /** Flames rising from the box bottom: a row of columns, each flickering on its own phase —
     *  red base, orange core, yellow tip. */
    private static void fire(GuiGraphicsExtractor g, int x, int y, int size, double t) {
        g.fill(x, y, x + size, y + size, Draw.withAlpha(0xFF6A00, 35)); // warm tint over the whole box
        // Whole 4px columns only; a remainder under 4px at the right edge stays unflamed.
        int cols = size / 4;
        for (int i = 0; i < cols; i++) {
            // The product of two sines at different rates and phases per column gives flicker in
            // 0..1 that never repeats evenly across columns.
            double flick = 0.5 + 0.5 * Math.sin(t / 90 + i * 1.9) * Math.sin(t / 140 + i * 0.7 + 1.3);
            int hOuter = (int) (size * (0.45 + 0.4 * flick));
            int cx = x + i * 4;
            g.fill(cx, y + size - hOuter, cx + 4, y + size, Draw.withAlpha(0xFF3C00, 190)); // flame base
            g.fill(cx + 1, y + size - (int) (hOuter * 0.7), cx + 3, y + size, Draw.withAlpha(0xFF9A1A, 210)); // core
            g.fill(cx + 1, y + size - (int) (hOuter * 0.38), cx + 3, y + size, Draw.withAlpha(0xFFE46B, 230)); // tip
        }
    }

    /** Ice creeping in from the box edges. */
    private static void frost(GuiGraphicsExtractor g, int x, int y, int size) {
        int c = Draw.withAlpha(0xE8F8FF, 200);
        for (int i = 0; i < size; i += 5) {
            // i * 7 % 4 cycles depths 2, 3, 4, 5 every four crystals because i steps by 5.
            int d = 2 + (i * 7 % 4); // pseudo-random crystal depth
            g.fill(x + i, y, x + i + 3, y + d, c); // top
            g.fill(x + i, y + size - d, x + i + 3, y + size, c); // bottom
            g.fill(x, y + i, x + d, y + i + 3, c); // left
            g.fill(x + size - d, y + i, x + size, y + i + 3, c); // right
        }
    }

    /** Air-bubble row across the top of the box while the air supply is below its maximum. */
    private static void bubbles(GuiGraphicsExtractor g, LocalPlayer p, int x, int y, int size) {
        int max = p.getMaxAirSupply();
        int air = p.getAirSupply();
        if (max <= 0 || air >= max) {
            return; // not in use
        }
        // Ten bubbles at full air; half air gives ceil(5) = 5. Any air left above zero still shows
        // at least one, and negative air shows none.
        int count = Math.max(0, (int) Math.ceil(10f * Math.max(0, air) / max));
        for (int i = 0; i < count; i++) {
            int bx = x + 2 + i * 3;
            int by = y + 2;
            g.fill(bx, by, bx + 3, by + 3, Draw.withAlpha(0x5FB8FF, 220));
            g.fill(bx + 1, by + 1, bx + 2, by + 2, Draw.withAlpha(0xFFFFFF, 230));
        }
    }

    /** Fixed positions (relative to the box) for stuck arrows; the count drawn is capped at their number. */
    private static final int[][] ARROW_SPOTS =
            {{6, 24}, {22, 26}, {12, 14}, {26, 18}, {4, 12}, {18, 9}};

    /** One small diagonal arrow per stuck arrow the player carries, each with a small shadow pixel at its base. */
    private static void arrows(GuiGraphicsExtractor g, LocalPlayer p, int x, int y) {
        // More arrows than spots are simply not drawn.
        int count = Math.min(p.getArrowCount(), ARROW_SPOTS.length);
        for (int i = 0; i < count; i++) {
            int ax = x + ARROW_SPOTS[i][0];
            int ay = y + ARROW_SPOTS[i][1];
            for (int s = 0; s < 7; s++) { // a diagonal line of pixels going up-right
                int color = s == 0 ? 0xFF6E6E6E : (s >= 5 ? 0xFFEFEFEF : 0xFFC8A060); // base, end, shaft
                g.fill(ax + s, ay - s, ax + s + 1, ay - s + 1, color);
                if (s >= 4) {
                    g.fill(ax + s, ay - s + 1, ax + s + 1, ay - s + 2, 0xFFEFEFEF); // thickening near the end
                }
            }
            // The 6 spots assume a box of roughly 30px or more; on smaller boxes arrows spill
            // outside it.
            g.fill(ax - 1, ay + 1, ax + 1, ay + 2, 0xAA000000); // shadow
        }
    }
}
