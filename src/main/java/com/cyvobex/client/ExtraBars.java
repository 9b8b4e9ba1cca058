package com.cyvobex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideableJumping;

/**
 * Replacements for the vanilla bars above the hotbar: a {@link #renderMount mount-health row},
 * a rounded {@link #renderJump jump charge bar}, and a colored rounded {@link #renderAir air bar}
 * with a bubble icon and low-air flash. All are placed relative to the {@link #Y_OFFSET} row
 * above the hotbar.
 */
public final class ExtraBars {
    private ExtraBars() {}

    /** Distance from the bottom of the screen to the hotbar's top edge. */
    private static final int Y_OFFSET = 22;
    /** Air bubble sprite shown left of the air bar. */
    private static final Identifier AIR = Identifier.withDefaultNamespace("hud/air");
    /** Mount-health ("vehicle heart") sprites (see {@link #renderMount}). */
    private static final Identifier MOUNT_EMPTY = Identifier.withDefaultNamespace("hud/heart/vehicle_container");
    private static final Identifier MOUNT_FULL = Identifier.withDefaultNamespace("hud/heart/vehicle_full");
    private static final Identifier MOUNT_HALF = Identifier.withDefaultNamespace("hud/heart/vehicle_half");

    /** The mount jump charge/cooldown bar, thin row above the hotbar. */
    public static void renderJump(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || !cfg.hideVanillaBars) return;
        PlayerRideableJumping j = p.jumpableVehicle();
        if (j == null) return;

        int w = 120, h = 3;
        int x = g.guiWidth() / 2 - w / 2;
        int y = g.guiHeight() - Y_OFFSET - 4 - h;
        boolean cooldown = j.getJumpCooldown() > 0;
        // During cooldown the bar shows full (in gray) rather than the charge level; the charge is
        // clamped to 0..1.
        float s = cooldown ? 1f : Math.max(0f, Math.min(1f, p.getJumpRidingScale()));
        int accent = cfg.accentColor();

        // Accent fill while charging, blended toward amber near full charge; gray during cooldown.
        int fill = cooldown ? 0xFF6B6F78
                : (s > 0.85f ? Draw.lerp(accent, 0xFFFFC800, 0.6f) : accent);
        Draw.pill(g, x - 1, y - 1, w + 2, h + 2, 0xFF000000);
        Draw.pill(g, x, y, w, h, 0xFF23252B);
        if (s > 0f) {
            // The fill is at least h wide, so a tiny charge still draws a full rounded cap.
            int fw = Math.max(h, Math.round(w * s));
            Draw.pill(g, x, y, fw, h, Draw.shade(fill, 1.2f), Draw.shade(fill, 0.75f));
        }
    }

    /** Riding a living mount: show its health as rows of small vehicle hearts above the hotbar. */
    public static void renderMount(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || !cfg.hideVanillaBars) return;
        if (!(p.getVehicle() instanceof LivingEntity mount)) return;

        // Max health is rounded, then halved, with at least one heart; for example, max health 53
        // gives 53.5, then 53, then 26 hearts, which makes 3 rows.
        int maxHp = Math.max(1, (int) (mount.getMaxHealth() + 0.5f) / 2); // one heart per two health
        int hp = (int) Math.ceil(mount.getHealth());
        int per = 10;      // hearts per row
        float scale = 0.75f; // small and unobtrusive, not full heart size
        int rows = (maxHp + per - 1) / per;
        // Bottom row sits above the jump bar when there is one.
        int baseY = g.guiHeight() - Y_OFFSET - 4 - (p.jumpableVehicle() != null ? 7 : 0)
                - Math.round(9 * scale);

        for (int r = 0; r < rows; r++) {
            int n = Math.min(per, maxHp - r * per);
            float rowW = ((n - 1) * 8 + 9) * scale;
            float x0 = g.guiWidth() / 2f - rowW / 2f;
            float y0 = baseY - r * (10 * scale); // rows stack upward
            g.pose().pushMatrix();
            g.pose().translate(x0, y0);
            g.pose().scale(scale, scale);
            for (int i = 0; i < n; i++) {
                int idx = r * per + i;
                int ix = i * 8;
                Sprites.blit(g, MOUNT_EMPTY, ix, 0, 9, 9);
                // Heart idx covers health 2*idx+1 and 2*idx+2: full when hp exceeds 2*idx+1, half
                // when hp equals it. For example, hp 5 gives two full hearts and one half.
                if (idx * 2 + 1 < hp) Sprites.blit(g, MOUNT_FULL, ix, 0, 9, 9);
                else if (idx * 2 + 1 == hp) Sprites.blit(g, MOUNT_HALF, ix, 0, 9, 9);
            }
            g.pose().popMatrix();
        }
    }

    /** A rounded air bar that depletes as you hold your breath, colored by remaining air, with a
     *  bubble icon and a fast flash once it's nearly gone. Shows only while the eyes are in water
     *  or air is below maximum. */
    public static void renderAir(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || !cfg.hideVanillaBars) return;
        int max = p.getMaxAirSupply();
        int air = Math.max(0, p.getAirSupply());
        boolean under = p.isEyeInFluid(FluidTags.WATER);
        // The bar is hidden only when air is full and the eyes are out of water, so it stays
        // visible while refilling on land.
        if (max <= 0 || (air >= max && !under)) return;

        float scale = Math.max(0f, Math.min(1f, (float) air / max)); // 1 = full, 0 = empty
        int w = 120, h = 3;
        int x = g.guiWidth() / 2 - w / 2;
        int y = g.guiHeight() - Y_OFFSET - 4 - h;

        // Blue toward pale cyan as air fills, red below 20%, flashing light red when critical.
        boolean critical = scale < 0.2f;
        int fill = critical ? 0xFFE53935 : Draw.lerp(0xFF4FC3F7, 0xFF8FE3FF, scale);
        // The critical flash toggles every 250 ms on wall-clock time.
        if (critical && (System.currentTimeMillis() / 250L) % 2 == 0) fill = 0xFFFF8A80;

        Sprites.blit(g, AIR, x - 12, y - 3, 9, 9);     // air bubble icon at the bar's left
        Draw.pill(g, x - 1, y - 1, w + 2, h + 2, 0xFF000000);
        Draw.pill(g, x, y, w, h, 0xFF23252B);
        if (scale > 0f) {
            int fw = Math.max(h, Math.round(w * scale));
            Draw.pill(g, x, y, fw, h, Draw.shade(fill, 1.2f), Draw.shade(fill, 0.75f));
        }
    }
}
