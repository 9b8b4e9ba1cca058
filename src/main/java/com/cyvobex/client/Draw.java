package com.cyvobex.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Primitives de peinture partagées par les surcouches (coins ronds, ombres, dégradés). */
public final class Draw {
    private Draw() {}

    public static int withAlpha(int argb, int alpha) {
        // Alpha is clamped to 0..255 and any alpha already in argb is discarded.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (argb & 0xFFFFFF);
    }

    /** Éclaircit/assombrit un ARGB (facteur > 1 éclaircit). */
    public static int shade(int argb, float f) {
        int r = Math.min(255, Math.round(((argb >> 16) & 0xFF) * f));
        int g = Math.min(255, Math.round(((argb >> 8) & 0xFF) * f));
        int b = Math.min(255, Math.round((argb & 0xFF) * f));
        // The original alpha is kept. Channels are capped at 255 when brightening.
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Rectangle aux coins arrondis de 1 px (une projection d'1 px sur les bords). */
    public static void rounded(GuiGraphicsExtractor g, int x, int y, int w, int h, int argb) {
        // Two overlapping fills, one narrowed horizontally and one vertically, leave the four
        // corner pixels empty. This gives the 1 px rounding.
        g.fill(x + 1, y, x + w - 1, y + h, argb);
        g.fill(x, y + 1, x + w, y + h - 1, argb);
    }

    /**
     * Panneau/carte moderne : contour sombre, corps arrondi sombre
     * et liseré de couleur d'accent en haut.
     */
    public static void card(GuiGraphicsExtractor g, int x, int y, int w, int h, int accent, int opacityPercent) {
        // At zero opacity or below, nothing is drawn, not even the accent line.
        if (opacityPercent <= 0) return;
        int bgAlpha = Math.round(255 * opacityPercent / 100f);
        // Contour sombre, un peu plus opaque que le corps.
        rounded(g, x, y, w, h, withAlpha(0, Math.min(255, bgAlpha + 40)));
        // Corps de la carte, en retrait du contour.
        rounded(g, x + 1, y + 1, w - 2, h - 2, withAlpha(0x14161C, bgAlpha));
        // Liseré de couleur d'accent en haut.
        g.fill(x + 3, y + 1, x + w - 3, y + 2, withAlpha(accent, 200));
    }

    /** Interpolation linéaire entre deux ARGB, t dans [0,1]. */
    public static int lerp(int a, int b, float t) {
        // The unsigned shift keeps the alpha positive when the top bit is set.
        int aa = Math.round(((a >>> 24) & 0xFF) * (1 - t) + ((b >>> 24) & 0xFF) * t);
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int gr = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (aa << 24) | (r << 16) | (gr << 8) | bl;
    }

    /**
     * « pill-rail » : rectangle aux EXTRÉMITÉS EXACTEMENT ARRONDIES (stadium, demi-disque
     * par rangée — l'arrondi de {@link #rounded} ne fait qu'1 px et paraît carré sur une
     * barre basse), rempli d'un dégradé vertical {@code top}→{@code bottom}.
     * {@code top == bottom} donne un remplissage uni.
     */
    public static void pill(GuiGraphicsExtractor g, int x, int y, int w, int h, int top, int bottom) {
        float r = h / 2f;
        for (int row = 0; row < h; row++) {
            float dy = (row + 0.5f) - r;
            // The inset for each row comes from a circle of radius h/2 sampled at the row center.
            // For example, h=6 and row 0 give dy=-2.5 and inset round(3-√2.75) = 1.
            int inset = Math.round(r - (float) Math.sqrt(Math.max(0, r * r - dy * dy)));
            int x1 = x + inset, x2 = x + w - inset;
            if (x2 <= x1) continue;
            // A single row uses top only, which avoids dividing by zero.
            float t = h <= 1 ? 0f : row / (float) (h - 1);
            g.fill(x1, y + row, x2, y + row + 1, lerp(top, bottom, t));
        }
    }

    /** Pastille uniforme. */
    public static void pill(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        pill(g, x, y, w, h, color, color);
    }

    /** Bouton arrondi : contour et corps pleins ; au survol, contour et corps teintés de la
     *  couleur d'accent. Hors survol, l'opacité suit le réglage panneau. */
    public static void buttonBox(GuiGraphicsExtractor g, int x, int y, int w, int h, boolean hover, int accent, int opacityPercent) {
        // The opacity percent is clamped to 0..100 before use, unlike card.
        float op = Math.max(0, Math.min(100, opacityPercent)) / 100f;
        int fill = hover ? withAlpha(shade(accent, 0.35f), 255)
                         : withAlpha(0x1C1F26, Math.round(255 * op));
        rounded(g, x, y, w, h, hover ? withAlpha(accent, 255) : withAlpha(0x000000, Math.round(110 * op)));
        rounded(g, x + 1, y + 1, w - 2, h - 2, fill);
    }

    /** Réduit l'échelle si le panneau dépasse la largeur de l'écran. */
    public static float fit(float scale, float widthScaled, int screenW) {
        // An 8 px margin is kept from the screen width. For example, a 180 px panel at scale 2 on
        // a 320 px screen becomes min(2, 312/180) ≈ 1.73. Math.max guards against a zero width.
        float maxW = screenW - 8;
        return Math.min(scale, maxW / Math.max(1f, widthScaled));
    }
}
