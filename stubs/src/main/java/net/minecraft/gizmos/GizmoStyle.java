// Stand-in for the game client: how a gizmo outline is drawn (ARGB colour and line width).
package net.minecraft.gizmos;

public record GizmoStyle(int color, float width) {
    public static GizmoStyle stroke(int argb, float width) { return new GizmoStyle(argb, width); }
}
