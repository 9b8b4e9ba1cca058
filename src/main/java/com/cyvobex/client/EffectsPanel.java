/*
 * Draws the player's active effects as colored chips in one accent card. Effects are copied,
 * sorted and turned into Chip records whose widths are measured up front. Those chips are then
 * wrapped into rows, and the card is placed below the status and info cards. Its scaled bounds are
 * recorded with PanelLayout before drawing under a translated, scaled pose. In editing mode with
 * no effects, three sample effects stand in so the card can still be positioned.
 */
package com.cyvobex.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Active potion/effect list as a wrapped grid of green- or red-edged mini chips inside an
 * accent-colored card. A card appears only while effects exist (or while editing).
 */
public final class EffectsPanel {
    private EffectsPanel() {}

    private static final float TEXT_SCALE = 0.75f;
    private static final int ICON = 9;
    private static final int PAD = 4, CHIP_H = 13, GAP = 3, MARGIN = 4;
    /**
     * Indexed by amplifier: only amplifiers 1 to 9 read this table, so amplifier 1 shows "II".
     * Amplifier 10 and above fall back to digits, so 10 shows "11".
     */
    private static final String[] ROMAN = {"", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    /**
     * The width is in unscaled card units and is computed once, so row wrapping and drawing use
     * the same value.
     */
    private record Chip(Identifier icon, String text, boolean good, boolean blink, int width) {}

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !cfg.showEffectsPanel) return;
        Collection<MobEffectInstance> active = mc.player.getActiveEffects();
        if (active.isEmpty() && !PanelLayout.editing) return;
        Font font = mc.font;

        // Sample effects so the card can be sized/placed in editing mode without real effects.
        List<MobEffectInstance> effects = new ArrayList<>(active);
        if (PanelLayout.editing && effects.isEmpty()) {
            // 20 * 60 ticks is one minute, and amplifier 1 makes this chip read "1:00 II".
            effects.add(new MobEffectInstance(MobEffects.SPEED, 20 * 60, 1));
            effects.add(new MobEffectInstance(MobEffects.REGENERATION, 20 * 30));
            effects.add(new MobEffectInstance(MobEffects.POISON, 150));
        }

        // The boolean comparator orders false before true, so reversing it puts beneficial effects
        // first. Within each group, shorter durations come first, and infinite ones sort last
        // through MAX_VALUE.
        effects.sort(Comparator.comparing((MobEffectInstance e) -> e.getEffect().value().isBeneficial()).reversed()
                .thenComparingInt(e -> e.isInfiniteDuration() ? Integer.MAX_VALUE : e.getDuration()));

        List<Chip> chips = new ArrayList<>();
        for (MobEffectInstance e : effects) {
            Optional<ResourceKey<MobEffect>> key = e.getEffect().unwrapKey();
            // The icon sprite path comes from the registry key, so an effect without a key gets no
            // chip.
            if (key.isEmpty()) continue;
            Identifier id = key.get().identifier();
            Identifier icon = Identifier.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath());
            String t = e.isInfiniteDuration() ? "\u221e" : time(e.getDuration());
            if (e.getAmplifier() > 0) {
                t += " " + (e.getAmplifier() < ROMAN.length ? ROMAN[e.getAmplifier()] : String.valueOf(e.getAmplifier() + 1));
            }
            // 200 ticks is ten seconds; infinite effects never blink.
            boolean blink = !e.isInfiniteDuration() && e.getDuration() < 200;
            // These terms match the draw offsets: pad minus one, icon, a 2-unit gap, scaled text,
            // then pad. For example, text 20 wide scales to 15, giving 3 + 9 + 2 + 15 + 4 = 33.
            int w = PAD - 1 + ICON + 2 + Math.round(font.width(t) * TEXT_SCALE) + PAD;
            chips.add(new Chip(icon, t, e.getEffect().value().isBeneficial(), blink, w));
        }
        // This can still be empty when every effect lacked a registry key.
        if (chips.isEmpty()) return;

        // Wrap chips into rows no wider than the status card's inner width (at least 110 wide).
        int maxW = Math.max(StatusPanel.width(cfg), 110) - 8;
        List<List<Chip>> lines = new ArrayList<>();
        List<Chip> line = new ArrayList<>();
        int lineW = 0;
        int lineMax = 0;
        for (Chip c : chips) {
            // A chip always goes onto an empty row even if it is wider than maxW, so no row is
            // ever empty.
            if (!line.isEmpty() && lineW + GAP + c.width > maxW) {
                lines.add(line); lineMax = Math.max(lineMax, lineW); line = new ArrayList<>(); lineW = 0;
            }
            lineW += (line.isEmpty() ? 0 : GAP) + c.width;
            line.add(c);
        }
        // The last row is never flushed inside the loop, so it is added here.
        lines.add(line); lineMax = Math.max(lineMax, lineW);

        float s = cfg.scalePercent / 100f;
        int cw = lineMax + PAD * 2;
        // Clamp the scale so the card fits the GUI width.
        s = Draw.fit(s, cw, g.guiWidth());
        // For two rows: 2 * 13 + 3 + 8 = 37.
        int ch = lines.size() * CHIP_H + (lines.size() - 1) * GAP + PAD * 2;
        // On the right, the scaled card width is subtracted so its right edge stays MARGIN from
        // the screen edge.
        int x = cfg.isRight() ? Math.round(g.guiWidth() - MARGIN - cw * s) : MARGIN;
        int y = MARGIN;
        if (StatusPanel.isVisible(mc)) y += Math.round((StatusPanel.height() + GAP) * s);
        y += InfoPanel.occupiedHeight(cfg);
        x += PanelLayout.dx("effects");
        y += PanelLayout.dy("effects");
        PanelLayout.record("effects", x, y, Math.round(cw * s), Math.round(ch * s));

        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(s, s);
        Draw.card(g, 0, 0, cw, ch, cfg.accentColor(), cfg.opacityPercent);

        double t = System.currentTimeMillis();
        int cy = PAD;
        for (List<Chip> l : lines) {
            int cx = PAD;
            for (Chip c : l) {
                int brd = c.good ? 0xFF4CAF50 : 0xFFE53935;
                // Alpha swings between 120 and 255 along a sine with a period of about 942 ms.
                int a = !c.blink ? 255 : 120 + (int) (135 * (0.5 + 0.5 * Math.sin(t / 150.0)));
                Draw.pill(g, cx, cy, c.width, CHIP_H, Draw.withAlpha(brd, a));
                // The dark inner pill is inset by one unit, leaving a one-unit colored border.
                Draw.pill(g, cx + 1, cy + 1, c.width - 2, CHIP_H - 2, 0xFF1B1D23);
                Sprites.blit(g, c.icon, cx + PAD - 1, cy + 2, ICON, ICON);
                g.pose().pushMatrix();
                g.pose().translate(cx + PAD - 1 + ICON + 2, cy + 4);
                g.pose().scale(TEXT_SCALE, TEXT_SCALE);
                g.text(font, c.text, 0, 0, Draw.withAlpha(0xFFFFFF, a));
                g.pose().popMatrix();
                cx += c.width + GAP;
            }
            cy += CHIP_H + GAP;
        }
        g.pose().popMatrix();
    }

    private static String time(int ticks) {
        // Negative ticks clamp to zero. For example, 1250 ticks gives 62 seconds, shown as "1:02",
        // while 150 ticks gives "7s".
        int sec = Math.max(0, ticks / 20);
        if (sec >= 60) return (sec / 60) + ":" + String.format("%02d", sec % 60);
        return sec + "s";
    }
}
