/*
 * Calls GuiGraphicsExtractor's blitSprite overloads through method handles found by reflection
 * rather than direct calls. The first blit of any kind runs lookUp once. lookUp reads the
 * GUI_TEXTURED pipeline field and picks three overloads by how many int parameters follow the
 * Identifier, binding the pipeline as the first argument. When a lookup or call fails, broken is
 * set, one error line is printed, and later blits return without drawing.
 */
package com.cyvobex.client;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Puente reflexivo a los dibujos de sprites ({@code Identifier}) del
 * {@code GuiGraphicsExtractor}. Se localiza el metodo {@code blitSprite}
 * por el numero de coordenadas enteras que recibe ({@code ints} tras el
 * {@code Identifier}), con el pipeline de GUI texturizado ya fijado.
 */
public final class Sprites {
    /**
     * Counts of int parameters after the Identifier for each overload that is looked up.
     */
    private static final int PLAIN = 4, TINTED = 5, REGION = 8;
    private static final String SPRITE = "blitSprite";
    private static MethodHandle plain, tinted, part;
    /**
     * looked makes the lookup run only once; broken disables every blit from then on.
     */
    private static boolean looked, broken;

    private Sprites() {
    }

    public static void blit(GuiGraphicsExtractor g, Identifier sprite, int x, int y, int w, int h) {
        MethodHandle mh = handle(0);
        if (mh == null) return;
        try {
            // invokeExact needs the handle type to match these argument types and a void return
            // exactly; a mismatch throws and goes to fail.
            mh.invokeExact(g, sprite, x, y, w, h);
        } catch (Throwable t) {
            fail(t);
        }
    }

    public static void blitTinted(GuiGraphicsExtractor g, Identifier sprite, int x, int y, int w, int h, int color) {
        MethodHandle mh = handle(1);
        if (mh == null) return;
        try {
            mh.invokeExact(g, sprite, x, y, w, h, color);
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** Region en UV sobre la textura completa del sprite. */
    public static void blitPart(GuiGraphicsExtractor g, Identifier sprite,
                                int texW, int texH, int u, int v, int x, int y, int w, int h) {
        MethodHandle mh = handle(2);
        if (mh == null) return;
        try {
            mh.invokeExact(g, sprite, texW, texH, u, v, x, y, w, h);
        } catch (Throwable t) {
            fail(t);
        }
    }

    private static MethodHandle handle(int which) {
        if (!looked) lookUp();
        // 0 selects plain, 1 tinted, and any other value part.
        return broken ? null : which == 0 ? plain : which == 1 ? tinted : part;
    }

    private static void lookUp() {
        looked = true;
        try {
            // El pipeline de GUI texturizado es el primer argumento de las sobrecargas.
            Object pipeline = RenderPipelines.class
                    .getField("GUI_TEXTURED").get(null);
            plain = find(pipeline, PLAIN);
            tinted = find(pipeline, TINTED);
            part = find(pipeline, REGION);
        } catch (Throwable t) {
            fail(t);
        }
        // If any overload is missing, all three blits are disabled, even if the other two were
        // found.
        if (plain == null || tinted == null || part == null) broken = true;
    }

    private static MethodHandle find(Object pipeline, int ints) throws ReflectiveOperationException {
        for (Method m : GuiGraphicsExtractor.class.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (!m.getName().equals(SPRITE) || p.length != 2 + ints
                    || p[1] != Identifier.class || !p[0].isInstance(pipeline)) continue;
            boolean allInts = true;
            for (int i = 2; i < p.length; i++) allInts &= p[i] == int.class;
            if (allInts)
                return MethodHandles.insertArguments(MethodHandles.publicLookup().unreflect(m), 1, pipeline);
        }
        return null;
    }

    private static void fail(Throwable t) {
        // Only the first failure is printed, since broken is already true for later ones.
        if (!broken) System.err.println("[cyvobex] No se pudieron dibujar los iconos del GUI: " + t);
        broken = true;
    }
}
