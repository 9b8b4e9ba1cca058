/*
 * Draws a one-line HUD card with FPS, block coordinates and the initial letter of the facing, or
 * hands off to CompassBar when infoStyle is at least 1. render builds label/value pairs and
 * measures them. It then shrinks the card to fit the screen width and places it at the top left or
 * top right, below StatusPanel when that is shown. Finally it adds the PanelLayout offset and
 * records the final screen rectangle for the layout editor. occupiedHeight reports the card's
 * height without drawing it.
 */
package com.cyvobex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Direction;

/** Small HUD card with FPS, coordinates and heading. */
public final class InfoPanel {

    // Shared small-text scale for the whole card.
    private static final float TEXT_SCALE = 0.75f;
    /**
     * The padding and separator are in unscaled card units and get multiplied by s when drawn.
     * MARGIN and SPACING are in screen pixels.
     */
    private static final int PAD_X = 5;
    private static final int PAD_Y = 3;
    private static final int SEP = 8;
    private static final int MARGIN = 4;
    private static final int SPACING = 3;

    private InfoPanel() {
    }

    /** Height (in screen px) this panel will occupy, or 0 if hidden. */
    public static int occupiedHeight(CyvoBexConfig cfg) {
        if (cfg.infoStyle >= 1) {
            return 0; // compass bar is rendered by CompassBar instead
        }
        if (!cfg.showInfoPanel || !(cfg.showFps || cfg.showCoords || cfg.showDirection)) {
            return 0;
        }
        // With scalePercent 100, the height is (12 + 6) × 1 × 0.75 = 13.5, which rounds to 14.
        return Math.round((12 + PAD_Y * 2) * cfg.scalePercent / 100f * TEXT_SCALE);
    }

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !cfg.showInfoPanel) {
            return;
        }
        if (cfg.infoStyle >= 1) {
            CompassBar.render(g);
            return;
        }

        List<String[]> items = new ArrayList<>();
        if (cfg.showFps) {
            items.add(new String[]{"FPS", String.valueOf(mc.getFps())});
        }
        if (cfg.showCoords) {
            items.add(new String[]{"XYZ", (int) Math.floor(mc.player.getX())
                    + " " + (int) Math.floor(mc.player.getY())
                    + " " + (int) Math.floor(mc.player.getZ())});
        }
        if (cfg.showDirection) {
            items.add(new String[]{"DIR", dir(mc.player.getDirection())});
        }
        if (items.isEmpty()) {
            return;
        }

        Font font = mc.font;
        int textW = 0;
        for (String[] it : items) {
            // Each item is its label, a 3 px gap and its value. SEP separates neighbouring items.
            textW += font.width(it[0]) + 3 + font.width(it[1]);
        }
        textW += SEP * (items.size() - 1);

        float s = cfg.scalePercent / 100f * TEXT_SCALE;
        int w = textW + PAD_X * 2;
        // Caps the scale so the card fits between the margins. With guiWidth 320 and w 400, s is
        // at most 312/400 = 0.78.
        s = Math.min(s, (g.guiWidth() - MARGIN * 2f) / w);
        int h = 9 + PAD_Y * 2;

        boolean statusShown = StatusPanel.isVisible(mc);
        float fullScale = cfg.scalePercent / 100f;
        int px = cfg.isRight() ? Math.round(g.guiWidth() - MARGIN - w * s) : MARGIN;
        // The card is pushed down by StatusPanel's height plus SPACING, scaled by the full panel
        // scale, not by TEXT_SCALE.
        int py = MARGIN + (statusShown ? Math.round((StatusPanel.height() + SPACING) * fullScale) : 0);
        px += PanelLayout.dx("info");
        py += PanelLayout.dy("info");
        // The rectangle is recorded in scaled screen pixels, which the layout editor uses for
        // hit-testing and overlap.
        PanelLayout.record("info", px, py, Math.round(w * s), Math.round(h * s));

        g.pose().pushMatrix();
        g.pose().translate(px, py);
        g.pose().scale(s, s);

        Draw.card(g, 0, 0, w, h, cfg.accentColor(), cfg.opacityPercent);

        int x = PAD_X;
        for (String[] it : items) {
            g.text(font, it[0], x, 4, cfg.accentColor());
            x += font.width(it[0]) + 3;
            g.text(font, it[1], x, 4, 0xFFFFFFFF);
            x += font.width(it[1]) + SEP;
        }
        g.pose().popMatrix();
    }

    private static String dir(Direction d) {
        // Takes the first letter of the direction name in upper case, so "north" becomes "N".
        return d.getName().substring(0, 1).toUpperCase();
    }
}
