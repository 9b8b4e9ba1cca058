package com.cyvobex.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.PartialTickSupplier;
import net.minecraft.world.waypoints.TrackedWaypoint;

/**
 * Bandeau directionnel compact et moderne : ruban N-S-E-O défilant, joueurs autour,
 * coordonnées et FPS.
 */
public final class CompassBar {

    private CompassBar() {}

    private static final int BAR_W = 170;
    private static final int PAD = 5;
    private static final int MARKER_H = 19; // zone marqueurs joueurs (tête + flèche)
    private static final int STRIP_H = 12;  // ruban
    private static final int INFO_H = 9;    // ligne FPS/XYZ
    private static final int TOP = 4;
    private static final float TEXT_SCALE = 0.8F; // police compacte (texte plus petit)

    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SO", "O", "NO"};

    /** Marge réservée en bas de l'écran pour le calcul de la position verticale du panneau. */
    private static final int RESERVED_BOTTOM = 66;

    /** Divergence de hauteur (blocs) sous laquelle on n'affiche pas la flèche verticale. */
    private static final double ARROW_MIN_DY = 3.0;

    /** Rayon du dial circulaire (placement des marqueurs joueurs autour du centre). */
    private static final int DIAL_R = 22;

    /**
     * Vertical placement runs from TOP down to the lowest spot that still leaves RESERVED_BOTTOM
     * free, using compassDropPercent. For example, guiHeight 240, h 60 and s 1 give free =
     * 240-4-60-66 = 110, so 50% puts the top at 4+55 = 59. Math.max keeps free at 0 on short
     * screens.
     */
    private static int topFor(GuiGraphicsExtractor g, CyvoBexConfig cfg, int h, float s) {
        int free = Math.max(0, g.guiHeight() - TOP - Math.round(h * s) - RESERVED_BOTTOM);
        return TOP + Math.round(free * cfg.compassDropPercent / 100f);
    }

    /**
     * angle is in degrees relative to the view (negative to the left). dy is the height difference
     * in blocks, or NaN when unknown.
     */
    private record Marker(UUID id, float angle, double distance, int color, double dy) {}

    /** Petite flèche 5x3 (pointe en haut si {@code up}). */
    private static void arrow(GuiGraphicsExtractor g, int x, int y, boolean up, int color) {
        if (up) {
            g.fill(x, y, x + 1, y + 1, color);
            g.fill(x - 1, y + 1, x + 2, y + 2, color);
            g.fill(x - 2, y + 2, x + 3, y + 3, color);
        } else {
            g.fill(x - 2, y, x + 3, y + 1, color);
            g.fill(x - 1, y + 1, x + 2, y + 2, color);
            g.fill(x, y + 2, x + 1, y + 3, color);
        }
    }

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // infoStyle 2 replaces the strip layout completely.
        if (cfg.infoStyle == 2) { renderDial(g, mc, cfg); return; }

        boolean strip = cfg.showDirection;
        boolean markers = strip && cfg.compassPlayers;
        boolean info = cfg.showFps || cfg.showCoords;
        if (!strip && !info) return;

        var font = mc.font;
        // When spectating another entity, directions follow that entity rather than the player.
        var cam = mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        float yaw = cam.getViewYRot(partial);

        int w = BAR_W + 2 * PAD;
        // The 3 px gap between strip and info exists only when both are shown. The same sum is
        // accumulated into y below, so the two must stay in step.
        int h = PAD + (markers ? MARKER_H : 0) + (strip ? STRIP_H + (info ? 3 : 0) : 0)
                + (info ? INFO_H : 0) + PAD;
        float s = Draw.fit(cfg.scalePercent / 100f, w, g.guiWidth());
        int px = Math.round(g.guiWidth() / 2f - w * s / 2f);
        int py = topFor(g, cfg, h, s);
        px += PanelLayout.dx("info");
        py += PanelLayout.dy("info");
        // The recorded bounds are in screen pixels, after scaling and after the user offset.
        PanelLayout.record("info", px, py, Math.round(w * s), Math.round(h * s));

        g.pose().pushMatrix();
        g.pose().translate(px, py);
        g.pose().scale(s, s);

        Draw.card(g, 0, 0, w, h, cfg.accentColor(), cfg.opacityPercent);

        int cx = w / 2;
        int y = PAD;
        if (markers) {
            drawMarkers(g, mc, cfg, cam, partial, yaw, cx, y);
            y += MARKER_H;
        }
        if (strip) {
            drawStrip(g, font, cfg, yaw, cx, y);
            y += STRIP_H + (info ? 3 : 0);
        }
        if (info) {
            drawInfo(g, font, mc, cfg, cx, y);
        }
        g.pose().popMatrix();
    }

    /** « Modèle dial » (infoStyle 2) : roue cardinale circulaire (N/E/S/O + graduations),
     *  aiguille et lecture de cap, marqueurs de joueurs autour ; FPS/XYZ en dessous. */
    private static void renderDial(GuiGraphicsExtractor g, Minecraft mc, CyvoBexConfig cfg) {
        boolean dial = cfg.showDirection;
        boolean info = cfg.showFps || cfg.showCoords;
        if (!dial && !info) return;
        var font = mc.font;
        var cam = mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        float yaw = cam.getViewYRot(partial);
        // The 12 extra pixels leave room for the needle above the ring and for the markers drawn
        // at radius DIAL_R+1 with their heads and arrows.
        int dialSize = dial ? DIAL_R * 2 + 12 : 0;

        int infoW = info ? infoWidth(font, mc, cfg) + 2 : 0;
        int w = Math.max(dialSize, infoW) + 10;
        int h = PAD + (dial ? dialSize + (info ? 2 : 0) : 0) + (info ? INFO_H : 0) + PAD;
        float s = Draw.fit(cfg.scalePercent / 100f, w, g.guiWidth());
        int px = Math.round(g.guiWidth() / 2f - w * s / 2f);
        int py = topFor(g, cfg, h, s);
        px += PanelLayout.dx("info");
        py += PanelLayout.dy("info");
        PanelLayout.record("info", px, py, Math.round(w * s), Math.round(h * s));

        g.pose().pushMatrix();
        g.pose().translate(px, py);
        g.pose().scale(s, s);
        Draw.card(g, 0, 0, w, h, cfg.accentColor(), cfg.opacityPercent);

        int cx = w / 2;
        int y = PAD;

        if (dial) {
            int cy = y + dialSize / 2;
            int accent = cfg.accentColor();
            // Le dial pivote avec la caméra : 0° (N) au sommet comme une vraie boussole, les
            // points cardinaux (et les marqueurs joueurs ci-dessous) tournent autour avec le cap.
            float heading = Mth.wrapDegrees(yaw + 180f);

            // Graduations : un trait par 10°, plus long toutes les 30°, plus clair toutes les 90°.
            for (int b = 0; b < 360; b += 10) {
                double ang = Math.toRadians(b - heading);
                // Tick length is drawn inward from the rim: 4 px at the cardinals, 3 px every 30°
                // and 1 px otherwise.
                int len = (b % 90 == 0) ? 4 : (b % 30 == 0) ? 3 : 1;
                int color = (b == 0) ? Draw.withAlpha(accent, 255)
                        : Draw.withAlpha(0xFFFFFF, (b % 90 == 0) ? 220 : 90);
                for (int i = 0; i < len; i++) {
                    int tx = cx + (int) Math.round(Math.sin(ang) * (DIAL_R - i));
                    int ty = cy - (int) Math.round(Math.cos(ang) * (DIAL_R - i));
                    g.fill(tx, ty, tx + 1, ty + 1, color);
                }
            }
            // Points cardinaux (rotatifs) à l'intérieur du dial ; N en couleur d'accent. Même rendu
            // réduit (TEXT_SCALE) que les autres lectures, via une matrice par étiquette.
            String[] letters = {"N", "E", "S", "O"};
            for (int k = 0; k < 4; k++) {
                double ang = Math.toRadians(k * 90 - heading);
                float tw = font.width(letters[k]) * TEXT_SCALE;
                // Labels sit 9 px inside the rim so they do not overlap the ticks. The 3.5 offset
                // roughly centers the scaled glyph height vertically.
                float lx = cx + (float) (Math.sin(ang) * (DIAL_R - 9)) - tw / 2f;
                float ly = cy - (float) (Math.cos(ang) * (DIAL_R - 9)) - 3.5f;
                g.pose().pushMatrix();
                g.pose().translate(lx, ly);
                g.pose().scale(TEXT_SCALE, TEXT_SCALE);
                g.text(font, letters[k], 0, 0, (k == 0) ? Draw.withAlpha(accent, 255) : 0xFFFFFFFF, true);
                g.pose().popMatrix();
            }

            // Aiguille fixe au sommet (la roue tourne sous elle) + lecture de cap.
            g.fill(cx - 1, cy - DIAL_R - 4, cx + 2, cy - DIAL_R - 3, Draw.withAlpha(accent, 255));
            g.fill(cx, cy - DIAL_R - 3, cx + 1, cy - DIAL_R - 2, Draw.withAlpha(accent, 255));
            // heading is in [-180, 180). Adding 360 to negative values shows a 0–360 readout, so
            // -90 is shown as 270°.
            String deg = Math.round(heading < 0 ? heading + 360f : heading) + "°";
            float dw = font.width(deg) * 0.7f;
            g.pose().pushMatrix();
            g.pose().translate(cx - dw / 2f, cy - 3);
            g.pose().scale(0.7F, 0.7F);
            g.text(font, deg, 0, 0, 0xFFC8C8C8, true);
            g.pose().popMatrix();

            // Marqueurs de joueurs/waypoints autour du dial, au cap relatif (même logique que
            // drawMarkers), modulés en distance et colorés par joueur.
            if (cfg.compassPlayers) {
                List<Marker> list = collect(mc, cfg, cam, partial, yaw);
                list.sort(Comparator.comparingDouble(Marker::distance).reversed());
                for (Marker m : list) {
                    double ang = Math.toRadians(m.angle());
                    // Markers go just outside the tick ring, at the same relative angle that is
                    // used on the strip.
                    int mx = cx + (int) Math.round(Math.sin(ang) * (DIAL_R + 1));
                    int my = cy - (int) Math.round(Math.cos(ang) * (DIAL_R + 1));
                    float near = 1f - 0.45f * (float) Math.min(1.0, m.distance() / cfg.compassRange);
                    int alpha = Math.round(255f * near);
                    var pi = cfg.compassHeads && m.id() != null && mc.getConnection() != null
                            ? mc.getConnection().getPlayerInfo(m.id()) : null;
                    if (cfg.compassHeads && pi == null) continue;
                    if (pi != null) {
                        g.fill(mx - 5, my - 5, mx + 5, my + 5, Draw.withAlpha(0x000000, alpha));
                        PlayerFaceExtractor.extractRenderState(g, pi.getSkin(), mx - 4, my - 4, 8,
                                (alpha << 24) | 0xFFFFFF);
                    } else {
                        g.fill(mx - 3, my - 3, mx + 3, my + 3, Draw.withAlpha(0x000000, alpha));
                        g.fill(mx - 2, my - 2, mx + 2, my + 2, Draw.withAlpha(m.color(), alpha));
                    }
                    if (!Double.isNaN(m.dy()) && Math.abs(m.dy()) > ARROW_MIN_DY) {
                        boolean up = m.dy() > 0;
                        arrow(g, mx, up ? my - 9 : my + 6, up, Draw.withAlpha(accent, alpha));
                    }
                }
            }
            y += dialSize + (info ? 2 : 0);
        }

        if (info) drawInfo(g, font, mc, cfg, cx, y);
        g.pose().popMatrix();
    }

    /** Largeur (px logiques) de la ligne FPS/XYZ, pour calibrer la carte du dial. */
    private static int infoWidth(Font font,
                                 Minecraft mc, CyvoBexConfig cfg) {
        float total = 0;
        int n = 0;
        if (cfg.showFps) { total += font.width("FPS") + 3 + font.width("999"); n++; }
        // Fixed sample strings ("999" and a wide coordinate triple) are measured instead of live
        // values, so the dial card width does not jitter as the numbers change.
        if (cfg.showCoords) { total += font.width("XYZ") + 3 + font.width("-0000 000 -0000"); n++; }
        // An 8 px gap separates each pair of items, and there is no gap when only one item is
        // shown. This matches the spacing in drawInfo.
        total += 8 * Math.max(0, n - 1);
        return Math.round(total * TEXT_SCALE);
    }

    private static void drawStrip(GuiGraphicsExtractor g, Font font, CyvoBexConfig cfg,
                                  float yaw, int cx, int y) {
        int accent = cfg.accentColor();
        float heading = Mth.wrapDegrees(yaw + 180f); // 0° = Nord si regard vers -Z
        // One degree maps to 17/18 px, so ±90° covers ±85 px, which is half of BAR_W (170). The
        // strip therefore always shows a half circle.
        final float ppd = 17f / 18f;                 // quart de compas sur la demi-largeur

        // Tracé horizontal discret sous les graduations.
        g.fill(cx - (int) (90 * ppd), y + 10, cx + (int) (90 * ppd), y + 11, Draw.withAlpha(0xFFFFFF, 50));

        for (int deg = 0; deg < 360; deg += 15) {
            float diff = Mth.wrapDegrees(deg - heading);
            if (Math.abs(diff) > 90) continue;
            int x = Math.round(cx + diff * ppd);
            // Gomme les graduations près des bords.
            int alpha = Math.round(255 * Math.max(0, Math.min(1, (90 - Math.abs(diff)) / 30f)));
            if (deg % 45 == 0) {
                // This branch is reached only for multiples of 45, so deg/45 stays within 0..7 and
                // indexes POINTS in order N, NE, E and so on.
                String label = POINTS[deg / 45];
                int color = deg == 0 ? accent : (deg % 90 == 0 ? 0xFFFFFF : 0xB0B0B0);
                float tw = font.width(label) * TEXT_SCALE;
                g.pose().pushMatrix();
                g.pose().translate(x - tw / 2f, y + 1);
                g.pose().scale(TEXT_SCALE, TEXT_SCALE);
                g.text(font, label, 0, 0, Draw.withAlpha(color, alpha), true);
                g.pose().popMatrix();
            } else {
                g.fill(x, y + 4, x + 1, y + 9, Draw.withAlpha(0xFFFFFF, Math.round(alpha * 0.4f)));
            }
        }
        // Aiguille centrale (pointe ancrée dans le ruban).
        g.fill(cx, y + 9, cx + 1, y + 11, Draw.withAlpha(accent, 255));
        g.fill(cx - 1, y + 10, cx + 2, y + 11, Draw.withAlpha(accent, 255));
    }

    private static void drawMarkers(GuiGraphicsExtractor g, Minecraft mc,
                                    CyvoBexConfig cfg, Entity cam, float partial, float yaw, int cx, int y) {
        List<Marker> list = collect(mc, cfg, cam, partial, yaw);
        // Plus loin dessiné en premier → les plus proches au premier plan.
        list.sort(Comparator.comparingDouble(Marker::distance).reversed());
        final float ppd = 17f / 18f;
        int accent = cfg.accentColor();
        for (Marker m : list) {
            // Targets behind the player (beyond ±90°) are pinned to the matching end of the strip
            // and dimmed to 60%, so they stay visible.
            boolean edge = Math.abs(m.angle()) > 90;
            float clampedAngle = Math.max(-90f, Math.min(90f, m.angle()));
            int x = Math.round(cx + clampedAngle * ppd);
            // Les plus proches paraissent plus nets / plus opaques.
            float near = 1f - 0.45f * (float) Math.min(1.0, m.distance() / cfg.compassRange);
            int alpha = Math.round(255 * near * (edge ? 0.6f : 1f));
            var info = cfg.compassHeads && m.id() != null && mc.getConnection() != null
                    ? mc.getConnection().getPlayerInfo(m.id()) : null;
            // In heads mode, a marker without a resolved PlayerInfo (a placed waypoint or an
            // unknown player) is skipped instead of drawn as a dot.
            if (cfg.compassHeads && info == null) continue; // mode têtes : pas de point générique
            int hy = y + 5; // tête 8x8 dessinée sous la flèche, centrée sur l'origine
            if (info != null) {
                g.fill(x - 5, hy - 1, x + 5, hy + 9, Draw.withAlpha(0x000000, alpha)); // ombre
                PlayerFaceExtractor.extractRenderState(g, info.getSkin(), x - 4, hy, 8,
                        (alpha << 24) | 0xFFFFFF);
            } else {
                // Point coloré générique.
                g.fill(x - 3, hy + 1, x + 3, hy + 7, Draw.withAlpha(0x000000, alpha));
                g.fill(x - 2, hy + 2, x + 2, hy + 6, Draw.withAlpha(m.color(), alpha));
            }
            // Indication de hauteur : flèche au-dessus (monte) / dessous (descend) de la
            // tête, en couleur d'accent.
            if (!Double.isNaN(m.dy()) && Math.abs(m.dy()) > ARROW_MIN_DY) {
                boolean up = m.dy() > 0;
                // The up arrow sits in the top rows of the marker area and the down arrow below
                // the head (y+16 to y+18). Both stay inside MARKER_H (19).
                arrow(g, x, up ? y : y + 16, up, Draw.withAlpha(accent, alpha));
            }
        }
    }

    /** Cibles repérées : id (null si pas un joueur résolu), angle relatif au cap, distance,
     *  couleur, et dénivelé en blocs (NaN si inconnu). */
    private static List<Marker> collect(Minecraft mc, CyvoBexConfig cfg,
                                        Entity cam, float partial, float yaw) {
        List<Marker> out = new ArrayList<>();

        TrackedWaypoint.Camera camera = new TrackedWaypoint.Camera() {
            public float yaw() { return yaw; }
            public Vec3 position() { return cam.getEyePosition(partial); }
        };
        PartialTickSupplier partialSupplier = e -> partial;

        // 1) Les waypoint sources (serveur) — joueurs + points placés.
        ClientPacketListener connection = mc.getConnection();
        boolean found = false;
        if (connection != null && connection.getWaypointManager().hasWaypoints()) {
            connection.getWaypointManager().forEachWaypoint(cam, wp -> {
                // This is the 3D distance of the waypoint. The fallback below measures horizontal
                // distance only, so the range cut behaves a little differently between the two
                // paths.
                double dist = Math.sqrt(wp.distanceSquared(cam));
                if (dist > cfg.compassRange) return;
                UUID id = wp.id().left().orElse(null);
                // The local player's own waypoint is never listed.
                if (id != null && id.equals(mc.player.getUUID())) return; // jamais soi-même
                float angle = (float) wp.yawAngleToCamera(mc.level, camera, partialSupplier);
                int color = wp.icon().color.orElseGet(
                        () -> colorOf(id != null ? id.hashCode() : 0)) | 0xFF000000;
                // dy stays NaN when the id is not a loaded player, for example a placed point or
                // someone out of range. NaN suppresses the height arrow.
                double dy = Double.NaN;
                if (id != null) {
                    var pl = mc.level.getPlayerByUUID(id);
                    if (pl != null) dy = pl.getY() - cam.getY();
                }
                out.add(new Marker(id, angle, dist, color, dy));
            });
            // The fallback runs when the manager reports waypoints but every one was filtered out
            // by range or self, not only when there are none at all.
            found = !out.isEmpty();
        }

        // 2) Secours : pas de waypoints → joueurs proches, angles calculés depuis l'eye.
        if (!found) {
            Vec3 eye = cam.getEyePosition(partial);
            for (AbstractClientPlayer p : mc.level.players()) {
                // Skips the local player, the camera entity when spectating someone, and
                // spectators.
                if (p == mc.player || p == cam || p.isSpectator()) continue;
                double dx = p.getX() - eye.x, dz = p.getZ() - eye.z;
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > cfg.compassRange) continue;
                // atan2(-dx, dz) follows the Minecraft yaw convention (0° toward +Z, growing
                // clockwise), so subtracting yaw gives an angle relative to the view, wrapped to
                // [-180, 180).
                float bearing = (float) (Mth.atan2(-dx, dz) * 180 / Math.PI);
                float angle = Mth.wrapDegrees(bearing - yaw);
                out.add(new Marker(p.getUUID(), angle, dist, colorOf(p.getUUID().hashCode()),
                        p.getY() - cam.getY()));
            }
        }
        return out;
    }

    private static int colorOf(int hash) {
        // The hue is derived from the UUID hash, so each player keeps the same color across frames
        // and between the strip and the dial.
        return Mth.hsvToRgb((Math.abs(hash) % 360) / 360f, 0.65f, 1f) | 0xFF000000;
    }

    private static void drawInfo(GuiGraphicsExtractor g, Font font, Minecraft mc,
                                 CyvoBexConfig cfg, int cx, int y) {
        List<String[]> items = new ArrayList<>();
        if (cfg.showFps) items.add(new String[]{"FPS", String.valueOf(mc.getFps())});
        if (cfg.showCoords) {
            items.add(new String[]{"XYZ",
                    (int) Math.floor(mc.player.getX()) + " " + (int) Math.floor(mc.player.getY()) + " " + (int) Math.floor(mc.player.getZ())});
        }
        // Tout est mis à l'échelle TEXT_SCALE (police plus petite) : on centre donc la ligne
        // calculée au facteur d'échelle près, puis on dessine dans la matrice réduite.
        float total = 0;
        for (String[] it : items) total += font.width(it[0]) + 3 + font.width(it[1]);
        // drawInfo is only called when showFps or showCoords is set, so items is never empty and
        // the gap count is never negative.
        total += 8 * (items.size() - 1);
        total *= TEXT_SCALE;
        g.pose().pushMatrix();
        g.pose().translate(cx - total / 2f, y);
        g.pose().scale(TEXT_SCALE, TEXT_SCALE);
        int x = 0;
        for (String[] it : items) {
            g.text(font, it[0], x, 0, cfg.accentColor(), true);
            x += font.width(it[0]) + 3;
            g.text(font, it[1], x, 0, 0xFFFFFFFF, true);
            x += font.width(it[1]) + 8;
        }
        g.pose().popMatrix();
    }
}
