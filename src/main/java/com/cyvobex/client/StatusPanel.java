package com.cyvobex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;

/**
 * The player status card &mdash; face, vitals and level bar.
 *
 * <p>The card background is drawn by {@link Draw#card} in the configured accent
 * and opacity. The face is optional, drawn flat or via {@link Head3D}, with
 * {@link HeadEffects} on top when enabled, and carries the experience level in
 * a small chip.
 *
 * <p>Health, food and armour each get an icon, a segmented bar and an optional
 * number. Health wraps into extra layers past a full bar of 20, tinted by
 * poison, wither, freezing and recent damage, and absorption is shown as a thin
 * strip under the health bar. A thin experience-progress bar runs along the
 * bottom.
 *
 * <p>Only shown while the local player can be hurt by the current game mode.
 */
public final class StatusPanel {

    private StatusPanel() {}

    /**
     * True when the status card has anything to show: a local player exists and
     * the current game mode can hurt them.
     */
    public static boolean isVisible(Minecraft mc) {
        return mc.player != null
                && mc.gameMode != null
                && mc.gameMode.canHurtPlayer();
    }

    private static final int HEAD = 32;
    private static final int ICON = 9;
    private static final int BAR_H = 7;
    private static final int PITCH = 10;
    private static final int SEGMENTS = 10;
    private static final int PAD = 5;
    private static final int GAP = 5;

    private static final int NUM_W = 16;
    private static final int MARGIN = 4;

    private static final Identifier HEART = Identifier.withDefaultNamespace("hud/heart/full");
    private static final Identifier FOOD = Identifier.withDefaultNamespace("hud/food_full");
    private static final Identifier ARMOR = Identifier.withDefaultNamespace("hud/armor_full");

    private static final int EMPTY = 0xFF23252B;
    private static final int HEALTH_COLOR = 0xFFE03A3A;
    private static final int HEALTH_POISON = 0xFF9AAA20;
    private static final int HEALTH_WITHER = 0xFF555555;
    private static final int HEALTH_FROZEN = 0xFF7FD4FF;
    private static final int HEALTH_HURT = 0xFFFFFFFF;
    private static final int ABSORPTION = 0xFFFFC800;
    private static final int OVERFLOW = 0xFFFF9090;
    private static final int FOOD_COLOR = 0xFFE08A2E;
    private static final int FOOD_HUNGER = 0xFF86963F;
    private static final int ARMOR_COLOR = 0xFFB8C4D0;

    /** Unscaled width of the card, computed from the same fields {@link #render} draws. */
    public static int width(CyvoBexConfig cfg) {
        // The five extra pixels are the gap between the face and the icon column. This must match
        // the headW used in render, or the card and its contents drift apart.
        int headW = cfg.showHead ? HEAD + 5 : 0;
        int numW = cfg.showNumbers ? NUM_W : 0;
        // For example, with the head and numbers shown and a bar width of 80, the width is 37 + 9
        // + 3 + 80 + 16 + 10 = 155.
        return headW + ICON + 3 + cfg.barWidth + numW + PAD * 2;
    }

    public static int height() {
        // There are three vital rows at PITCH each, plus two pixels for the experience strip below
        // them, plus padding on both sides.
        return PAD * 2 + PITCH * 3 + 2;
    }

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (!isVisible(mc)) return;

        CyvoBexConfig cfg = CyvoBexConfig.get();
        Font font = mc.font;

        int accent = cfg.accentColor();
        int barW = cfg.barWidth;
        int headW = cfg.showHead ? HEAD + 5 : 0;
        int w = width(cfg);
        int h = height();

        // The scale may shrink below the configured percentage so the unscaled width fits the GUI
        // width. Right alignment uses the scaled width so the card's edge stays at the margin.
        float s = Draw.fit(cfg.scalePercent / 100F, w, g.guiWidth());
        int px = (cfg.isRight() ? Math.round(g.guiWidth() - MARGIN - w * s) : MARGIN)
                + PanelLayout.dx("status");
        int py = MARGIN + PanelLayout.dy("status");
        // The recorded bounds are in screen pixels after scaling, matching what is actually drawn.
        PanelLayout.record("status", px, py, Math.round(w * s), Math.round(h * s));

        g.pose().pushMatrix();
        g.pose().translate(px, py);
        g.pose().scale(s, s);

        Draw.card(g, 0, 0, w, h, accent, cfg.opacityPercent);

        int x = PAD;
        int y = PAD;

        if (cfg.showHead) {
            // Plate behind the face, in the accent colour.
            Draw.rounded(g, x - 1, y - 1, HEAD + 2, HEAD + 2, Draw.withAlpha(accent, 255));
            int shake = cfg.headEffects ? HeadEffects.shake(p) : 0;
            if (cfg.head3d) {
                g.fill(x, y, x + HEAD, y + HEAD, 0xFF14161C);
                // The 3D head is drawn in screen space, so its position and size are scaled by hand.
                Head3D.draw(g, p, Math.round(px + (x + shake) * s),
                        Math.round(py + y * s), Math.round(HEAD * s), cfg);
            } else {
                PlayerFaceExtractor.extractRenderState(g, p.getSkin(), x + shake, y, HEAD);
            }
            if (cfg.headEffects) HeadEffects.render(g, p, x, y, HEAD);

            // Level readout, a chip in the face's bottom-right corner.
            String level = String.valueOf(p.experienceLevel);
            int lw = font.width(level) + 5;
            int lx = x + HEAD - lw + 1;
            int ly = y + HEAD - ICON;
            Draw.rounded(g, lx, ly, lw, PITCH, 0xFF000000);
            Draw.rounded(g, lx + 1, ly + 1, lw - 2, PITCH - 2,
                    Draw.withAlpha(Draw.shade(accent, 0.45F), 255));
            g.text(font, level, lx + 3, ly + 1, 0xFFFFFFFF);
        }

        int iconX = x + headW;
        int barX = iconX + ICON + 3;
        int numX = barX + barW + 4;

        // Health. Past a full bar of 20 it wraps into layers; absorption is a
        // thin strip under the bar.
        float hp = p.getHealth();
        float maxHp = p.getMaxHealth();
        float absorb = p.getAbsorptionAmount();
        // Later checks override earlier ones, so the priority is recent damage, then freezing,
        // then wither, then poison.
        int healthColor = HEALTH_COLOR;
        if (p.hasEffect(MobEffects.POISON)) healthColor = HEALTH_POISON;
        if (p.hasEffect(MobEffects.WITHER)) healthColor = HEALTH_WITHER;
        if (p.isFullyFrozen()) healthColor = HEALTH_FROZEN;
        if (p.hurtTime > 0) healthColor = HEALTH_HURT;

        // The small epsilon keeps an exact multiple of 20 in the lower layer. For example, 40 HP
        // gives 2 layers with a full bar rather than 3 layers with an empty one, and 20.5 HP gives
        // 2 layers with a 0.025 fill. At zero or negative health the max clamps to a single layer.
        int layers = Math.max(1, (int) Math.ceil(hp / 20F - 0.0001));
        // A single layer clamps to one full bar. Each higher layer shows only the remainder above
        // the filled layers beneath it, which sit behind it in a darker shade of the same colour.
        float layerFraction = layers == 1
                ? Math.min(hp, 20F) / 20F
                : (hp - 20F * (layers - 1)) / 20F;
        int rowY = y;
        Sprites.blit(g, HEART, iconX, rowY - 1, ICON, ICON);
        pillBar(g, barX, rowY, barW, BAR_H, layerFraction, healthColor,
                layers > 1 ? Draw.shade(healthColor, 0.55F) : EMPTY);
        // Wrapped health shows its layer count; otherwise a "+" marks a
        // maximum above one bar.
        if (layers > 1) {
            smallNum(g, font, "x" + layers, barX + 3, rowY + 1, 0xFFFFFFFF);
        } else if (maxHp > 20.5F) {
            smallNum(g, font, "+", barX + barW - 7, rowY + 1, ABSORPTION);
        }
        if (absorb > 0) {
            // Absorption is scaled against one bar of 20 and capped at full width. The seven pixel
            // minimum keeps a tiny amount visible, so 1 point on a 100 wide bar draws 7, not 5.
            int aw = Math.max(7, Math.round(barW * Math.min(1F, absorb / 20F)));
            Draw.pill(g, barX, rowY + BAR_H + 1, aw, 2, ABSORPTION);
        }
        if (cfg.showNumbers) {
            g.text(font, String.valueOf(Math.round(hp)), numX, rowY, 0xFFE6E6E6);
        }

        rowY = y + PITCH;
        int food = p.getFoodData().getFoodLevel();
        Sprites.blit(g, FOOD, iconX, rowY - 1, ICON, ICON);
        pillBar(g, barX, rowY, barW, BAR_H,
                food / 20F,
                p.hasEffect(MobEffects.HUNGER) ? FOOD_HUNGER : FOOD_COLOR, EMPTY);
        if (cfg.showNumbers) {
            g.text(font, String.valueOf(food), numX, rowY, 0xFFE6E6E6);
        }

        rowY = y + PITCH * 2;
        int armor = p.getArmorValue();
        Sprites.blit(g, ARMOR, iconX, rowY - 1, ICON, ICON);
        pillBar(g, barX, rowY, barW, BAR_H,
                armor / 20F,
                ARMOR_COLOR, EMPTY);
        if (cfg.showNumbers) {
            g.text(font, String.valueOf(armor), numX, rowY, 0xFFE6E6E6);
        }

        // A single thin bar of XP progress, under everything. The level is on
        // the face chip, or beside the bar when the face is hidden.
        rowY = y + PITCH * 3 + 1;
        pillBar(g, iconX, rowY, ICON + 3 + barW, 4, p.experienceProgress, accent, EMPTY);
        if (!cfg.showHead && cfg.showNumbers) {
            g.text(font, String.valueOf(p.experienceLevel), numX, rowY - 2, accent);
        }

        g.pose().popMatrix();
    }

    /**
     * A vital bar: a dark outline, a shaded empty groove, a shaded fill with a
     * highlight line near its top, and segment ticks when the bar is tall
     * enough.
     */
    private static void pillBar(GuiGraphicsExtractor g, int x, int y, int w, int h,
                                float fraction, int color, int emptyColor) {
        // The fraction is clamped so food or armour above 20, or negative input, cannot overdraw
        // or invert the bar.
        fraction = Math.max(0F, Math.min(1F, fraction));
        Draw.pill(g, x - 1, y - 1, w + 2, h + 2, 0xFF000000);
        Draw.pill(g, x, y, w, h, Draw.shade(emptyColor, 1.15F), emptyColor);
        if (fraction > 0) {
            // Any non-zero fill is at least as wide as the bar is tall, so rounded ends still form
            // a pill.
            int fw = Math.max(h, Math.round(w * fraction));
            Draw.pill(g, x, y, fw, h,
                    Draw.shade(color, 1.25F), Draw.shade(color, 0.75F));
            // The highlight is inset by half the height on both ends, and always stays at least
            // one pixel wide.
            g.fill(x + h / 2, y + 1, x + Math.max(h / 2 + 1, fw - h / 2), y + 2,
                    Draw.withAlpha(0xFFFFFF, 90));
        }
        // Ticks need at least six pixels of height so there is room inside the outline. Thinner
        // bars, like the four pixel experience strip, get none.
        if (h >= 6) {
            for (int i = 1; i < SEGMENTS; i++) {
                int tx = x + Math.round(w * i / (float) SEGMENTS);
                g.fill(tx, y + 1, tx + 1, y + h - 1, Draw.withAlpha(0x000000, 90));
            }
        }
    }

    /** Tiny text marker on top of a bar (the wrap count, the overflow +). */
    private static void smallNum(GuiGraphicsExtractor g, Font font, String text,
                                 int x, int y, int color) {
        // The text is scaled around its own origin, so the marker lands at x, y and not at a
        // scaled position.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(0.7F, 0.7F);
        g.text(font, text, 0, 0, color, true);
        g.pose().popMatrix();
    }
}
