package com.cyvobex.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Estado compartido de los paneles editables de la HUD: desplazamiento
 * persistido por panel ({@code x, y}) y rectangulos de la ultima frame.
 * El offset se suma a la posicion de anclaje de cada panel.
 */
public final class PanelLayout {
    /** Modo edicion: mientras true, los paneles se dibujan con su valor de ejemplo. */
    public static boolean editing;

    /**
     * The time field lets recent() skip panels that stopped being drawn.
     */
    public record Rect(String id, int x, int y, int w, int h, long time) {
    }

    /**
     * Insertion order is kept, so recent() returns panels in the order first recorded.
     */
    private static final Map<String, Rect> RECTS = new LinkedHashMap<>();

    private PanelLayout() {
    }

    public static int dx(String id) {
        var cfg = CyvoBexConfig.get();
        int[] o = cfg.panelOffsets.get(id);
        return o == null ? 0 : o[0];
    }

    public static int dy(String id) {
        var cfg = CyvoBexConfig.get();
        int[] o = cfg.panelOffsets.get(id);
        return o == null ? 0 : o[1];
    }

    /**
     * A zero offset removes the entry, so the config only stores panels that have been moved.
     */
    public static void setOffset(String id, int dx, int dy) {
        var cfg = CyvoBexConfig.get();
        if (dx == 0 && dy == 0) cfg.panelOffsets.remove(id);
        else cfg.panelOffsets.put(id, new int[]{dx, dy});
    }

    /**
     * Zona reservada en el centro inferior de la pantalla.
     * Devuelve {x, y, w, h} en gui.
     */
    public static int[] reservedZone(int screenW, int screenH) {
        // 182 wide centred and 50 tall at the bottom, as {x, y, w, h}.
        return new int[]{screenW / 2 - 91, screenH - 50, 182, 50};
    }

    /**
     * Called every frame by a drawing panel; it replaces that panel's previous rect.
     */
    public static void record(String id, int x, int y, int w, int h) {
        RECTS.put(id, new Rect(id, x, y, w, h, System.currentTimeMillis()));
    }

    public static Rect get(String id) {
        return RECTS.get(id);
    }

    /** Rects registrados en el ultimo medio segundo. */
    public static List<Rect> recent() {
        // Panels not drawn within 500 ms count as hidden.
        long limit = System.currentTimeMillis() - 500;
        List<Rect> out = new ArrayList<>();
        for (var r : RECTS.values())
            if (r.time() >= limit) out.add(r);
        return out;
    }
}
