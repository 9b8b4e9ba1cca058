// Stand-in for the game client: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /**
     * This is exact; the game's version is a lookup-table approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    // Into [-180, 180).
    public static float wrapDegrees(float deg) {
        float f = deg % 360f;
        if (f >= 180f) f -= 360f;
        if (f < -180f) f += 360f;
        return f;
    }

    // Hue, saturation and value in 0..1 to 0xRRGGBB.
    public static int hsvToRgb(float h, float s, float v) {
        float h6 = (h - (float) Math.floor(h)) * 6f;
        int i = (int) h6 % 6;
        float f = h6 - (int) h6, p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float[] rgb = switch (i) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
        int c = 0;
        for (float x : rgb) c = (c << 8) | Math.max(0, Math.min(255, Math.round(x * 255f)));
        return c;
    }
}
