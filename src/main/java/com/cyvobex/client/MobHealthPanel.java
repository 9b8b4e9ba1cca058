/*
 * Draws a HUD card under the crosshair with the name and health of the living entity the camera is
 * looking at. While panels are being edited, it draws a sample card instead. On each render, find
 * casts a ray for a target; a hit refreshes target and lastSeen. The static target, lastSeen and
 * shownHealth fields carry state from frame to frame. After the gaze leaves a target, the card
 * stays fully visible for HOLD_MS, fades over FADE_MS, and then clears. Before drawing, drawCard
 * lays out the card and records its on-screen rectangle with PanelLayout.
 */
package com.cyvobex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Panel de informacion del mob bajo la cruceta (HUD estilo):
 * <ul>
 *   <li>Recuadro con el nombre del mob centrado y, debajo, la barra de vida
 *       con la vida en formato {@code actual/maximo} a su derecha.</li>
 *   <li>Barra de vida con color de verde a amarillo a rojo segun la vida.</li>
 *   <li>Un solo mob a la vez: el que se mira.</li>
 *   <li>Al dejar de mirarlo se mantiene un momento y luego se desvanece.</li>
 * </ul>
 */
public final class MobHealthPanel {
    /**
     * Bar size in unscaled card pixels; the health text sits 4 pixels to the right of the bar.
     */
    private static final int BAR_W = 64;
    private static final int BAR_H = 5;

    private static final int PAD = 4;
    private static final float TEXT_SCALE = 0.8f;

    /**
     * Entity being shown; kept after the crosshair leaves it until the hold and fade time runs out
     * or it dies or is removed.
     */
    private static LivingEntity target;
    private static long lastSeen;
    /**
     * Smoothed health drawn in the bar; reset to the real health when a new target is picked, so
     * the bar never animates from another mob's value.
     */
    private static float shownHealth;

    /**
     * Total visible time after losing sight is HOLD_MS + FADE_MS = 340 ms.
     */
    private static final long HOLD_MS = 120;
    private static final long FADE_MS = 220;

    private MobHealthPanel() {
    }

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || !cfg.showMobHealth) return;
        if (PanelLayout.editing) {
            // Edit mode draws a fixed sample at full opacity so the panel can be positioned with
            // nothing targeted.
            drawCard(g, cfg, mc.font, "Cerdo", "10/10", 1f, 0xFF5CD65C, 0xFFFFFFFF, 255, 1f);
            return;
        }
        long now = System.currentTimeMillis();

        LivingEntity found = find(mc, cfg);
        if (found != null) {
            if (found != target) {
                target = found;
                shownHealth = found.getHealth();
            }
            lastSeen = now;
        }

        if (target == null) return;
        long gone = now - lastSeen;
        if (gone > HOLD_MS + FADE_MS || target.isRemoved() || !target.isAlive()) {
            target = null;
            return;
        }
        // Example: gone = 230 ms gives fade = 1 - (230 - 120) / 220 = 0.5, so alpha = 128.
        float fade = gone <= HOLD_MS ? 1f : 1f - (gone - HOLD_MS) / (float) FADE_MS;
        int alpha = Math.round(255 * fade);
        // Near the end of the fade the card is skipped, but target is kept until the full 340 ms
        // pass.
        if (alpha < 8) return;

        // La barra se vacia/llena animada.
        float max = Math.max(1f, target.getMaxHealth());
        // Moves 20% of the remaining gap each frame, so a drop from 20 to 10 shows about 10.1
        // after 20 frames; max is at least 1 so the division below never hits zero.
        shownHealth += (target.getHealth() - shownHealth) * 0.2f;
        float frac = Math.max(0f, Math.min(1f, shownHealth / max));
        // Each half of the range is remapped to a 0..1 blend factor, e.g. frac 0.75 gives (0.75 -
        // 0.5) * 2 = 0.5 and frac 0.25 gives 0.25 * 2 = 0.5.
        int barColor = frac > 0.5f
                ? Draw.lerp(0xFFF2C94C, 0xFF5CD65C, (frac - 0.5f) * 2f)
                : Draw.lerp(0xFFE53935, 0xFFF2C94C, frac * 2f);

        Font font = mc.font;
        String name = target.getDisplayName().getString();
        // The text uses live health, not the smoothed value, clamped at 0 and rounded.
        String hp = Math.round(Math.max(0f, target.getHealth())) + "/" + Math.round(max);

        int nameColor = target instanceof Enemy
                ? 0xFFFF9A9A
                : target instanceof Player ? cfg.accentColor() : 0xFFFFFFFF;

        drawCard(g, cfg, font, name, hp, frac, barColor, nameColor, alpha, fade);
    }

    /** Recuadro centrado bajo la cruceta, dos filas: nombre y barra + vida. Editable. */
    private static void drawCard(GuiGraphicsExtractor g, CyvoBexConfig cfg, Font font,
            String name, String hp, float frac, int barColor, int nameColor, int alpha, float fade) {
        // Widths are measured at the scales the texts are drawn with; the card fits whichever is
        // wider, the name or the bar plus gap plus health text.
        float nameW = font.width(name) * TEXT_SCALE, hpW = font.width(hp) * 0.7f;
        int w = Math.round(Math.max(nameW, BAR_W + 4 + hpW)) + 2 * PAD;
        // Padding, one 9-pixel text line, a 2-pixel gap, the bar and padding: 4 + 9 + 2 + 5 + 4 =
        // 24.
        int h = PAD + 9 + 2 + BAR_H + PAD;
        float s = Draw.fit(cfg.scalePercent / 100f, w, g.guiWidth());
        // Centres the scaled card horizontally and puts its top 16 pixels below the screen middle,
        // before the saved offset is added.
        int px = Math.round(g.guiWidth() / 2f - w * s / 2f);
        int py = Math.round(g.guiHeight() / 2f + 16f);
        px += PanelLayout.dx("mob");
        py += PanelLayout.dy("mob");
        // The recorded rect holds the scaled size in screen coordinates, matching what is drawn.
        PanelLayout.record("mob", px, py, Math.round(w * s), Math.round(h * s));
        // Everything until popMatrix is drawn in unscaled card-local coordinates under this
        // translate and scale.
        g.pose().pushMatrix();
        g.pose().translate(px, py);
        g.pose().scale(s, s);
        Draw.card(g,0, 0, w, h, Draw.withAlpha(cfg.accentColor(), alpha), Math.round(cfg.opacityPercent * fade));
        text(g, font, name, (w - nameW) / 2f, PAD, TEXT_SCALE, Draw.withAlpha(nameColor, alpha));
        // Bar and health text are centred together as one group, and by places the bar under the
        // name line.
        int bx = Math.round((w - (BAR_W + 4 + hpW)) / 2f), by = PAD + 9 + 2;
        Draw.pill(g,bx - 1, by - 1, BAR_W + 2, BAR_H + 2, Draw.withAlpha(0x000000, alpha));
        Draw.pill(g,bx, by, BAR_W, BAR_H, Draw.withAlpha(0x23252B, alpha));
        if (frac > 0f) {
            // The fill is at least BAR_H wide so a small fraction still shows a rounded pill: frac
            // 0.03 gives round(1.92) = 2, raised to 5.
            int fw = Math.max(BAR_H, Math.round(BAR_W * frac));
            Draw.pill(g,bx, by, fw, BAR_H, Draw.withAlpha(Draw.shade(barColor, 1.2f), alpha), Draw.withAlpha(Draw.shade(barColor, 0.75f), alpha));
        }
        text(g, font, hp, bx + BAR_W + 4, by - 0.5f, 0.7f, Draw.withAlpha(0xFFFFFF, alpha));
        g.pose().popMatrix();
    }

    /**
     * Scales text about its own top-left corner inside a pushed pose, leaving the caller's pose
     * unchanged.
     */
    private static void text(GuiGraphicsExtractor g, Font font, String s, float x, float y, float scale, int color) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font, s, 0, 0, color, true);
        g.pose().popMatrix();
    }

    private static LivingEntity find(Minecraft mc, CyvoBexConfig cfg) {
        Entity cam = mc.getCameraEntity();
        if (cam == null) return null;
        double dist = cfg.mobDistance;
        Vec3 eye = cam.getEyePosition(1f), look = cam.getViewVector(1f);
        Vec3 end = eye.add(look.scale(dist));
        // The camera box swept along the look vector and grown by 1 block, so entities anywhere
        // along the ray are candidates.
        AABB box = cam.getBoundingBox().expandTowards(look.scale(dist)).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(cam, eye, end, box,
                e -> e != cam
                        && e instanceof LivingEntity
                        && !(e instanceof ArmorStand)
                        && !e.isSpectator()
                        && e.isPickable()
                        && !e.isInvisibleTo(mc.player)
                        && allowed(e, cfg),
                dist * dist);
        if (hit == null) return null;
        // The entity ray ignores blocks, so a second ray along the same segment rejects an entity
        // farther away than the first solid block.
        BlockHitResult block = mc.level.clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cam));
        if (block.getType() != HitResult.Type.MISS
                && block.getLocation().distanceToSqr(eye) < hit.getLocation().distanceToSqr(eye))
            return null;
        return (LivingEntity) hit.getEntity();
    }

    /**
     * Players and Enemy types have their own toggles; every other living entity uses mobPassive.
     */
    private static boolean allowed(Entity e, CyvoBexConfig cfg) {
        if (e instanceof Player) return cfg.mobPlayers;
        if (e instanceof Enemy) return cfg.mobHostile;
        return cfg.mobPassive;
    }
}
