// Stand-in for the game client: one recorded debug shape (line, point, circle or cuboid).
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GizmoProperties {
    public final String kind; // "line", "point", "circle" or "cuboid"
    public final List<Vec3> points; // line: from, to; point and circle: the centre
    public final AABB box; // cuboid only
    public final float radius; // circle only
    public final int color; // ARGB
    public final float width; // line/stroke width, or point size
    public boolean alwaysOnTop;

    GizmoProperties(String kind, List<Vec3> points, AABB box, float radius, int color, float width) {
        this.kind = kind;
        this.points = points;
        this.box = box;
        this.radius = radius;
        this.color = color;
        this.width = width;
    }

    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }
}
