package com.cyvobex.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/**
 * Renders the player as a 3D model via the vanilla inventory-avatar routine, which already handles the
 * entity orientation/lighting/camera. Horizontal turning is shown with a decaying lag, vertical look
 * follows the pitch.
 */
public final class Head3D {

    /** Model height (in blocks) that the box size is scaled to. */
    private static final float HEAD_BLOCKS = 0.5F;
    /** Clamp the turn lag and tilt so the avatar doesn't over-swing. */
    private static final float MAX_TURN = 28.0F, MAX_TILT = 24.0F;

    private Head3D() {
    }

    // Turn lag: grows with the camera's yaw change each frame and decays back to 0 over real time, so it is
    // frame-rate independent and only moves while the camera turns.
    private static boolean init;
    private static float lastYaw;             // camera yaw seen last frame
    private static long lastTime;             // nanoTime of last frame
    private static float turn;                // the displayed turn lag (degrees)

    private static void update(LocalPlayer p) {
        long now = System.nanoTime();
        float yaw = p.getYRot();
        if (!init) {
            init = true;
            lastYaw = yaw;
            lastTime = now;
        }
        // The frame time is capped at 0.1s so that after a pause or first frame the lag doesn't
        // decay in one jump.
        float dt = Math.min(0.1F, (now - lastTime) / 1_000_000_000F);
        lastTime = now;

        // Camera yaw change this frame, wrapped to [-180, 180).
        float delta = Mth.wrapDegrees(yaw - lastYaw);
        // The first call stores the current yaw, so delta starts at 0 and there is no jump on the
        // first frame.
        lastYaw = yaw;
        // A 10° camera turn adds 11° of lag, and at 60 fps it keeps about 92% each frame
        // (exp(-5/60)).
        turn += delta * 1.1F;

        // Exponential decay back to 0.
        turn *= (float) Math.exp(-dt * 5.0);

        // Clamp so a large jump can't swing the avatar out of view.
        turn = Math.max(-MAX_TURN, Math.min(MAX_TURN, turn));
    }

    public static void draw(GuiGraphicsExtractor g, LocalPlayer p, int ax, int ay, int size, CyvoBexConfig cfg) {
        update(p);
        // Pitch needs no inertia; both angles are passed to extractEntityInInventoryFollowsMouse below.
        float pitch = Math.max(-MAX_TILT, Math.min(MAX_TILT, -p.getXRot() * 0.35F));

        // The vanilla helper derives body and head rotation from a mouse position, so the angles are turned
        // into a virtual mouse point relative to the box center.
        float cx = ax + size / 2.0F, cy = ay + size / 2.0F;
        // tan(turn/20) maps the clamped 28° to about tan(1.4) ≈ 5.8, i.e. about 232px of virtual
        // mouse offset, so the full range of the vanilla follow behaviour is used.
        float mouseX = cx + 40.0F * (float) Math.tan(turn / 20.0);
        float mouseY = cy - 40.0F * (float) Math.tan(pitch / 20.0);

        // Vertical offset of the figure in the box, adjustable by the head3dHeight setting.
        float height = p.getBbHeight();
        // The eye offset and the head3dHeight setting (in hundredths of a block) move the framing
        // so the head stays centred in the box.
        float eye = p.getEyeHeight() - 0.07F;
        float offset = (eye - height / 2.0F) + cfg.head3dHeight / 100.0F;
        // At size 32 and zoom 100 this gives round(32 / 0.5 * 0.92) = 59 pixels per block.
        int scale = Math.round(size / HEAD_BLOCKS * 0.92F * cfg.head3dZoom / 100.0F);

        // Draw under a fresh identity transform, clipped to the box.
        g.pose().pushMatrix();
        // The pose is reset to identity so that surrounding HUD scaling doesn't also apply to the
        // entity render.
        g.pose().identity();
        g.enableScissor(ax, ay, ax + size, ay + size);
        InventoryScreen.extractEntityInInventoryFollowsMouse(g, ax, ay, ax + size, ay + size, scale, offset, mouseX, mouseY, p);
        g.disableScissor();
        g.pose().popMatrix();
    }

}
