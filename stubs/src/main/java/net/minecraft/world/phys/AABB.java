// Stand-in for the game client: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB inflate(double d) { return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }

    // Grows the box on the side the delta points to.
    public AABB expandTowards(Vec3 d) {
        return new AABB(minX + Math.min(0, d.x), minY + Math.min(0, d.y), minZ + Math.min(0, d.z),
                maxX + Math.max(0, d.x), maxY + Math.max(0, d.y), maxZ + Math.max(0, d.z));
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    // Point where the segment from->to enters the box (from itself when it starts inside).
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {0, 1};
        if (!slab(from.x, to.x - from.x, minX, maxX, t) || !slab(from.y, to.y - from.y, minY, maxY, t)
                || !slab(from.z, to.z - from.z, minZ, maxZ, t)) return Optional.empty();
        return Optional.of(from.add((to.x - from.x) * t[0], (to.y - from.y) * t[0], (to.z - from.z) * t[0]));
    }

    private static boolean slab(double p, double d, double min, double max, double[] t) {
        if (d == 0) return p >= min && p <= max;
        double a = (min - p) / d, b = (max - p) / d;
        t[0] = Math.max(t[0], Math.min(a, b));
        t[1] = Math.min(t[1], Math.max(a, b));
        return t[0] <= t[1];
    }

    @Override
    public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
