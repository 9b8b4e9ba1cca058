/*
 * Lets the player move HUD panels by dragging them with the mouse or nudging them with the arrow
 * keys, while the HUD stays visible behind a light dim. Drawing, hit-testing and overlap checks
 * all read the panel rectangles that PanelLayout.recent() last recorded. move() clamps a step to
 * the screen and trims it so the overlap does not grow. It then writes the new offset and
 * rectangle back to PanelLayout, so the next step starts from the moved position. init sets
 * PanelLayout.editing and removed clears it.
 */
package com.cyvobex.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Interactive HUD layout editor. It snapshots the saved panel offsets on
 * open so "Reset" can restore them. Offsets are saved when a drag ends
 * and when the screen closes.
 *
 * Moves are only accepted as far as they don't increase the overlap with the
 * reserved zone and the other panels.
 */
public class HudEditorScreen extends Screen {

    /**
     * Minimum number of pixels of a panel that must stay on screen. With w=80 and width=400, move
     * keeps x in [-68, 388], so 12 px stay visible at either edge.
     */
    private static final int EDGE_KEEP = 12;
    /** Snap distance in pixels for centering. */
    private static final int SNAP = 3;
    /** Number of background grid divisions (only a visual aid). */
    private static final int GRID = 6;

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;
    /**
     * Each array is cloned, so the snapshot does not change when the config's arrays are edited.
     */
    private final Map<String, int[]> original = new HashMap<>();
    private Button undoButton;

    /**
     * Id of the panel under an active left-button drag, or null when no drag is active.
     */
    private String dragging;
    /**
     * Last clicked panel. It is highlighted and is the target of the arrow keys.
     */
    private String selected;
    /**
     * Fractional drag movement not yet applied, kept between mouseDragged calls.
     */
    private double accX;
    private double accY;

    public HudEditorScreen(Screen parent) {
        super(Component.translatable("cyvobex.layout.title"));
        this.parent = parent;
        for (Map.Entry<String, int[]> e : CyvoBexConfig.get().panelOffsets.entrySet()) {
            original.put(e.getKey(), e.getValue().clone());
        }
    }

    /**
     * Compares array contents, not references. With equal sizes, a key missing from the current
     * map yields null, which Arrays.equals rejects, so any added, removed or edited entry counts
     * as a change.
     */
    private boolean changed() {
        Map<String, int[]> now = CyvoBexConfig.get().panelOffsets;
        if (now.size() != original.size()) {
            return true;
        }
        for (Map.Entry<String, int[]> e : original.entrySet()) {
            if (!Arrays.equals(e.getValue(), now.get(e.getKey()))) {
                return true;
            }
        }
        return false;
    }

    private static Component t(String key) {
        return Component.translatable("cyvobex.layout." + key);
    }

    @Override
    protected void init() {
        // Marks the layout as being edited. removed clears this flag again.
        PanelLayout.editing = true;
        // The bottom buttons line up with the left edge of the reserved zone.
        int[] z = PanelLayout.reservedZone(width, height);
        addRenderableWidget(Button.builder(t("done"), b -> onClose())
                .bounds(z[0], height - 28, 60, 20).build());
        undoButton = addRenderableWidget(Button.builder(t("reset"), b -> askUndo())
                .bounds(z[0] + 62, height - 28, 120, 20).build());
    }

    private void askUndo() {
        // With nothing changed, Reset does nothing and shows no dialog.
        if (!changed()) {
            return;
        }
        minecraft.setScreenAndShow(new ConfirmScreen(yes -> {
            if (yes) {
                CyvoBexConfig cfg = CyvoBexConfig.get();
                // The map is rebuilt from fresh clones, so the snapshot stays intact for a later
                // Reset.
                cfg.panelOffsets = new HashMap<>();
                for (Map.Entry<String, int[]> e : original.entrySet()) {
                    cfg.panelOffsets.put(e.getKey(), e.getValue().clone());
                }
                cfg.save();
                selected = null;
            }
            // Both answers come back to this editor.
            minecraft.setScreenAndShow(this);
        }, t("reset.title"), t("reset.message")));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Light dim instead of the default menu background, so the HUD stays visible.
        g.fill(0, 0, width, height, 0x40000000);
        // The overlay is drawn in the background pass, so the buttons render above it.
        drawOverlay(g);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Re-evaluated every frame, so Reset greys out as soon as the layout matches the snapshot
        // again. The null check covers a frame before init has assigned the button.
        if (undoButton != null) {
            undoButton.active = changed();
        }
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void drawOverlay(GuiGraphicsExtractor g) {
        int accent = CyvoBexConfig.get().accentColor();

        // background grid with a center axis
        for (int i = 1; i < GRID; i++) {
            // Lines sit at i/GRID of the screen. With width 427 they fall at x = 71, 142, 213, 284
            // and 355, and i=3 (the center) is brighter.
            int gx = width * i / GRID;
            int gy = height * i / GRID;
            int c = i == GRID / 2 ? 0x55FFFFFF : 0x26FFFFFF;
            g.fill(gx, 0, gx + 1, height, c);
            g.fill(0, gy, width, gy + 1, c);
        }

        // z is {x, y, w, h}. It gets a translucent red fill plus 1 px lines on its top, left and
        // right.
        int[] z = PanelLayout.reservedZone(width, height);
        g.fill(z[0], z[1], z[0] + z[2], z[1] + z[3], 0x30FF4040);
        g.fill(z[0], z[1], z[0] + z[2], z[1] + 1, 0x90FF4040);
        g.fill(z[0], z[1], z[0] + 1, z[1] + z[3], 0x90FF4040);
        g.fill(z[0] + z[2] - 1, z[1], z[0] + z[2], z[1] + z[3], 0x90FF4040);
        // Shows a different text when no player exists, for example when the editor is opened
        // outside a world.
        g.centeredText(font, t(minecraft.player == null ? "empty" : "hint"), width / 2, z[1] + 3, 0xFFC8C8C8);
        g.centeredText(font, t("zone"), width / 2, z[1] + 13, 0xFFFF9090);

        // Each panel is drawn where it was last recorded. The selected one gets a stronger fill
        // and an opaque border.
        for (PanelLayout.Rect r : PanelLayout.recent()) {
            boolean sel = r.id().equals(selected);
            g.fill(r.x(), r.y(), r.x() + r.w(), r.y() + r.h(), Draw.withAlpha(accent, sel ? 70 : 32));
            int c = Draw.withAlpha(accent, sel ? 255 : 170);
            g.fill(r.x(), r.y(), r.x() + r.w(), r.y() + 1, c);
            g.fill(r.x(), r.y() + r.h() - 1, r.x() + r.w(), r.y() + r.h(), c);
            g.fill(r.x(), r.y(), r.x() + 1, r.y() + r.h(), c);
            g.fill(r.x() + r.w() - 1, r.y(), r.x() + r.w(), r.y() + r.h(), c);
            Component label = Component.translatable("cyvobex.layout.panel." + r.id());
            // The label sits above the panel when there are at least 10 px of room, otherwise just
            // inside its top edge.
            int ly = r.y() >= 10 ? r.y() - 9 : r.y() + 2;
            g.text(font, label, r.x() + 1, ly, sel ? 0xFFFFFFFF : Draw.withAlpha(accent, 255), true);
        }
    }

    private PanelLayout.Rect hit(double mx, double my) {
        // Topmost = the most recently drawn panel.
        List<PanelLayout.Rect> list = PanelLayout.recent();
        // Walks the list backwards, so the later of two overlapping panels wins. Each rectangle
        // gets 2 px of inclusive tolerance: x=10, w=20 accepts mx from 8 to 32.
        for (int i = list.size() - 1; i >= 0; i--) {
            PanelLayout.Rect r = list.get(i);
            if (mx >= r.x() - 2 && mx <= r.x() + r.w() + 2
                    && my >= r.y() - 2 && my <= r.y() + r.h() + 2) {
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons get the first claim on a click.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (event.button() != 0) {
            return false;
        }
        PanelLayout.Rect r = hit(event.x(), event.y());
        // Clicking empty space clears the selection. The accumulators are reset so a leftover
        // fraction from an earlier drag does not carry over.
        selected = r == null ? null : r.id();
        dragging = selected;
        accX = 0;
        accY = 0;
        // The click is consumed only when it hit a panel.
        return r != null;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging == null) {
            return super.mouseDragged(event, dx, dy);
        }
        accX += dx;
        accY += dy;
        // The cast truncates toward zero, so the remainder keeps its sign. Deltas of 0.4 three
        // times give 1.2, which moves 1 px and keeps 0.2; -1.3 moves -1 px and keeps -0.3.
        int ix = (int) accX;
        int iy = (int) accY;
        if (ix != 0 || iy != 0) {
            accX -= ix;
            accY -= iy;
            move(dragging, ix, iy, true);
        }
        // While a panel is dragged, every drag event is consumed here.
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Saves once per drag, at release, rather than on every step.
        boolean was = dragging != null;
        dragging = null;
        if (was) {
            CyvoBexConfig.get().save();
        }
        return was || super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selected != null) {
            // Shift moves 5 px per key press. Keyboard moves never snap and are saved on close.
            // Other keys fall through to super.
            int step = (event.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0 ? 5 : 1;
            int key = event.key();
            int ix = key == GLFW.GLFW_KEY_RIGHT ? step : key == GLFW.GLFW_KEY_LEFT ? -step : 0;
            int iy = key == GLFW.GLFW_KEY_DOWN ? step : key == GLFW.GLFW_KEY_UP ? -step : 0;
            if (ix != 0 || iy != 0) {
                move(selected, ix, iy, false);
                return true;
            }
        }
        return super.keyPressed(event);
    }

    private static long overlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Returns the intersection area of two rectangles, or 0 when they only touch or are apart.
        // The long product avoids int overflow. For (0,0,10,10) and (5,5,10,10), ox=5 and oy=5,
        // giving 25.
        int ox = Math.min(ax + aw, bx + bw) - Math.max(ax, bx);
        int oy = Math.min(ay + ah, by + bh) - Math.max(ay, by);
        return (ox > 0 && oy > 0) ? (long) ox * oy : 0L;
    }

    /**
     * Sums the overlap with the reserved zone and with each other panel separately, so a spot
     * covered by both the zone and a panel counts twice.
     */
    private long overlapArea(String id, int x, int y, int w, int h) {
        int[] z = PanelLayout.reservedZone(width, height);
        long total = overlap(x, y, w, h, z[0], z[1], z[2], z[3]);
        for (PanelLayout.Rect o : PanelLayout.recent()) {
            if (!o.id().equals(id)) {
                total += overlap(x, y, w, h, o.x(), o.y(), o.w(), o.h());
            }
        }
        return total;
    }

    /** Move by (ix,iy) accepting only partial steps that don't increase overlap. */
    private void move(String id, int ix, int iy, boolean snap) {
        // A panel that has never been recorded cannot be moved.
        PanelLayout.Rect r = PanelLayout.get(id);
        if (r == null) {
            return;
        }
        int w = r.w();
        int h = r.h();
        int nx = clamp(r.x() + ix, EDGE_KEEP - w, width - EDGE_KEEP);
        int ny = clamp(r.y() + iy, EDGE_KEEP - h, height - EDGE_KEEP);
        // ix and iy become the step that remains after clamping.
        ix = nx - r.x();
        iy = ny - r.y();

        long cur = overlapArea(id, r.x(), r.y(), w, h);
        int fx = 0;
        // Tries the full step first, then shrinks it by 1 px at a time. It keeps the largest step
        // whose overlap is not above cur. With ix=5, cur=0, overlap at +5 and +4 but none at +3,
        // fx becomes 3. If no step qualifies, fx stays 0.
        for (int k = ix; k != 0; k -= Integer.signum(k)) {
            long a = overlapArea(id, r.x() + k, r.y(), w, h);
            if (a == 0 || a <= cur) {
                fx = k;
                break;
            }
        }
        // The vertical step is judged against the overlap after the horizontal part, so a diagonal
        // drag can still slide along an obstacle on one axis.
        long afterX = overlapArea(id, r.x() + fx, r.y(), w, h);
        int fy = 0;
        for (int k = iy; k != 0; k -= Integer.signum(k)) {
            long a = overlapArea(id, r.x() + fx, r.y() + k, w, h);
            if (a == 0 || a <= afterX) {
                fy = k;
                break;
            }
        }

        if (snap) {
            // Snaps only during a drag. With width 400, x+fx=150 and w=95, the panel center is
            // 197, so centerDiff=3 and fx grows by 3, provided that does not raise the overlap.
            int centerDiff = width / 2 - (r.x() + fx + w / 2);
            if (centerDiff != 0 && Math.abs(centerDiff) <= SNAP) {
                long base = overlapArea(id, r.x() + fx, r.y() + fy, w, h);
                long a = overlapArea(id, r.x() + fx + centerDiff, r.y() + fy, w, h);
                if (a == 0 || a <= base) {
                    fx += centerDiff;
                }
            }
        }
        // No movement means nothing is written.
        if (fx == 0 && fy == 0) {
            return;
        }
        // The stored offset accumulates, so each step adds to the previous ones.
        PanelLayout.setOffset(id, PanelLayout.dx(id) + fx, PanelLayout.dy(id) + fy);
        // The recorded rect moves too, so a further move before the next frame starts from here.
        PanelLayout.record(id, r.x() + fx, r.y() + fy, w, h);
    }

    private static int clamp(int v, int lo, int hi) {
        // If lo exceeds hi, lo wins, as with a panel wider than the screen.
        return Math.max(lo, Math.min(hi, v));
    }

    @Override
    public void onClose() {
        // Saves before returning to the parent screen.
        CyvoBexConfig.get().save();
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void removed() {
        PanelLayout.editing = false;
        // Saves again and clears the flag here too, covering ways of leaving the screen that
        // bypass onClose.
        CyvoBexConfig.get().save();
    }
}
