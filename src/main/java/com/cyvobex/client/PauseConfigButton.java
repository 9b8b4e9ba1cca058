package com.cyvobex.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;

/**
 * Boton "GUI Tweaks" en la esquina superior derecha de la pausa
 * (posicion calculada por el borde derecho). Mas pequeno que un boton
 * normal y con un icono de ajustes dibujado con rectangulos.
 */
public final class PauseConfigButton {
    private static final int W = 74, H = 15, MARGIN = 4;
    private static final String LABEL = "GUI Tweaks";

    private PauseConfigButton() {
    }

    public static void register() {
        // Runs on each screen init, so the button is added again after every pause-screen resize.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            var cfg = CyvoBexConfig.get();
            // The setting is read at init; toggling it takes effect the next time the pause screen
            // opens.
            if (!(screen instanceof PauseScreen) || !cfg.showPauseButton) return;
            // Anchored from the right edge, so it stays in the corner at any GUI scale.
            int x = scaledWidth - MARGIN - W, y = MARGIN;
            var button = Button.builder(Component.literal(LABEL),
                            b -> client.setScreenAndShow(new CyvoBexConfigScreen(screen)))
                    .bounds(x, y, W, H)
                    .tooltip(Tooltip.create(Component.translatable("cyvobex.config.title")))
                    .build();
            // Cristal: el relleno del boton queda transparente, se dibuja
            // todo (relleno + borde + icono + texto) en el posterior.
            button.setAlpha(0f);
            Screens.getWidgets(screen).add(button);
            var font = client.font;
            // The render hook is registered per screen instance, so it goes away along with that
            // screen.
            ScreenEvents.afterExtract(screen).register((s, g, mouseX, mouseY, tickDelta) ->
                    draw(g, font, button, cfg));
        });
    }

    private static void draw(GuiGraphicsExtractor g, Font font, Button b, CyvoBexConfig cfg) {
        int a = cfg.accentColor();
        boolean hover = b.isHoveredOrFocused();
        int x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
        // Background opacity is at least 60%, so the button stays visible with a low panel
        // opacity.
        Draw.buttonBox(g, x, y, w, h, hover, a, Math.max(cfg.opacityPercent, 60));

        // Icono de deslizadores dibujado con rectangulos (tres lineas + mandos).
        int ix = x + 5, iy = y + (h - 7) / 2;
        int c = hover ? 0xFFFFFFFF : Draw.withAlpha(a, 255);
        g.fill(ix, iy, ix + 9, iy + 1, c);
        g.fill(ix, iy + 3, ix + 9, iy + 4, c);
        g.fill(ix, iy + 6, ix + 9, iy + 7, c);
        // The three knobs are offset on each line, like sliders, each 2px wide and 3px tall across
        // its line.
        g.fill(ix + 5, iy - 1, ix + 7, iy + 2, c);
        g.fill(ix + 1, iy + 2, ix + 3, iy + 5, c);
        g.fill(ix + 6, iy + 5, ix + 8, iy + 8, c);

        float scale = 0.8f;
        g.pose().pushMatrix();
        // Vertical centring uses the 9px font height times the scale, plus half a pixel.
        g.pose().translate(x + 18, y + (h - 9f * scale) / 2f + 0.5f);
        g.pose().scale(scale, scale);
        g.text(font, LABEL, 0, 0, hover ? 0xFFFFFFFF : 0xFFE6E6E6, true);
        g.pose().popMatrix();
    }
}
