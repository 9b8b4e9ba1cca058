// Stand-in for the game client: records debug shapes into the currently open collection.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static TemporaryCollection current;

    private Gizmos() {}

    // Starts a collection that stays current until it is closed.
    public static TemporaryCollection open() { return current = new TemporaryCollection(current); }

    public static GizmoProperties line(Vec3 from, Vec3 to, int argb, float width) {
        return add(new GizmoProperties("line", List.of(from, to), null, 0, argb, width));
    }

    public static GizmoProperties point(Vec3 pos, int argb, float size) {
        return add(new GizmoProperties("point", List.of(pos), null, 0, argb, size));
    }

    public static GizmoProperties circle(Vec3 center, float radius, GizmoStyle style) {
        return add(new GizmoProperties("circle", List.of(center), null, radius, style.color(), style.width()));
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return add(new GizmoProperties("cuboid", List.of(), box, 0, style.color(), style.width()));
    }

    private static GizmoProperties add(GizmoProperties g) {
        if (current != null) current.gizmos.add(g);
        return g;
    }

    public static final class TemporaryCollection implements AutoCloseable {
        public final List<GizmoProperties> gizmos = new ArrayList<>();
        private final TemporaryCollection previous;

        private TemporaryCollection(TemporaryCollection previous) { this.previous = previous; }

        @Override
        public void close() {
            if (current == this) current = previous;
        }
    }
}
