/*
 * Drives the mod's HUD panels (compass info bar, heading dial, mob card) and its bow trail through
 * the test client, and checks what a frame recorded. world() rebuilds the level and player through
 * TestHost and writes every config field the tests rely on. Each test then changes config,
 * entities or the connection, and calls frame() to tick once and draw once. Assertions read the
 * recorded draw ops (texts, fills, heads) or the gizmos left on levelRenderer. CyvoBexConfig.get()
 * and PanelLayout.editing are shared static state, so every test must call world() first.
 */
package com.cyvobex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.TrackedWaypoint;
import net.minecraft.world.waypoints.Waypoint;
import org.junit.jupiter.api.Test;

class WorldPanelsTest {
    /**
     * Implements Enemy, so the mob-card filters count it as hostile under mobHostile, while a
     * plain LivingEntity counts as passive.
     */
    static class Zed extends LivingEntity implements Enemy {
    }

    private Minecraft mc;
    private CyvoBexConfig cfg;

    /**
     * A yaw of 180 faces the player north, toward -z, where the compass centres N and the tests
     * place mobs in front of the crosshair.
     */
    private void world() throws Exception {
        mc = TestHost.start();
        cfg = CyvoBexConfig.get();
        mc.player.yRot = 180;
        // Cleared so that gizmos() can tell a frame that drew no gizmos from one that did.
        mc.levelRenderer.lastGizmos = null;
        // A test left in editing mode would show the sample card in the next test.
        PanelLayout.editing = false;
        cfg.panelOffsets.clear();
        cfg.accent = 0;
        cfg.scalePercent = 65;
        cfg.showInfoPanel = cfg.showDirection = cfg.showFps = cfg.showCoords = true;
        cfg.infoStyle = 1;
        cfg.compassPlayers = cfg.compassHeads = true;
        // With a range of 300, the player at x=400.5 is out of range, while players about 20
        // blocks away are in range.
        cfg.compassRange = 300;
        cfg.showMobHealth = cfg.mobHostile = cfg.mobPassive = true;
        cfg.mobPlayers = false;
        // Mobs are placed 3.5 to 6.5 blocks ahead, so a limit of 20 reaches all of them until one
        // test lowers it to 5.
        cfg.mobDistance = 20;
        cfg.arrowTrail = true;
    }

    /**
     * Ticks first so that end-of-tick listeners have run before the HUD and gizmos are drawn.
     */
    private GuiGraphicsExtractor frame() {
        mc.tick();
        return mc.frame();
    }

    private <T extends Entity> T add(T e, double x, double y, double z) {
        e.setPos(x, y, z);
        mc.level.addEntity(e);
        return e;
    }

    /**
     * A null connection leaves the player with no PlayerInfo, the unknown case that the compass
     * skips.
     */
    private AbstractClientPlayer player(ClientPacketListener c, String name, double x, double y, double z) {
        AbstractClientPlayer p = add(new AbstractClientPlayer(), x, y, z);
        p.name = name;
        if (c != null) c.playerInfos.put(p.uuid, new PlayerInfo(new PlayerSkin(name)));
        return p;
    }

    /**
     * Gives the local player a PlayerInfo as well, so it is listed like the other players.
     */
    private ClientPacketListener connect() {
        ClientPacketListener c = new ClientPacketListener();
        mc.setConnection(c);
        c.playerInfos.put(mc.player.uuid, new PlayerInfo(new PlayerSkin("me")));
        return c;
    }

    /**
     * Throws NoSuchElementException when the text was not drawn, which fails the test.
     */
    private static Op text(GuiGraphicsExtractor g, String s) {
        return g.ops("text").stream().filter(o -> s.equals(o.what())).findFirst().orElseThrow();
    }

    /**
     * Horizontal centre of an op, for example x=100 and w=9 give 104.5.
     */
    private static double cx(Op o) {
        return o.x() + o.w() / 2.0;
    }

    /**
     * Heads in draw order, leaving out any whose skin is named LocalPlayer.
     */
    private static List<String> faces(GuiGraphicsExtractor g) {
        return g.ops("face").stream().map(o -> ((PlayerSkin) o.ref()).name()).filter(n -> !n.equals("LocalPlayer")).toList();
    }

    private static Op face(GuiGraphicsExtractor g, String name) {
        return g.ops("face").stream().filter(o -> ((PlayerSkin) o.ref()).name().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Alpha is masked off and only the RGB 0x7CFC00 is compared; fills within 2 px of the head's
     * centre are taken as that head's height arrows.
     */
    private static List<Op> accentFillsAt(GuiGraphicsExtractor g, Op face) {
        return g.ops("fill").stream().filter(o -> (o.color() & 0xFFFFFF) == 0x7CFC00 && Math.abs(cx(o) - cx(face)) < 2).toList();
    }

    /**
     * Facing north, the bar spans west to east, so O, NO, N, NE and E are drawn and the southern
     * labels are not. The labels are evenly spaced: if N is at 200 and NE at 230, then NO is
     * expected at 170 and E at 260. A player due east, at x=20.5, must sit over E.
     */
    @Test
    void compassShowsTheHalfCircleAheadAndAnEastPlayerRightOfCentre() throws Exception {
        world();
        player(connect(), "east", 20.5, 64, 0.5);
        GuiGraphicsExtractor g = frame();
        List<String> t = g.texts();
        assertTrue(t.containsAll(List.of("O", "NO", "N", "NE", "E", "FPS", "XYZ", "0 64 0")), t::toString);
        assertFalse(t.contains("SE") || t.contains("S") || t.contains("SO"), t::toString);
        double n = cx(text(g, "N")), ne = cx(text(g, "NE")), e = cx(text(g, "E"));
        assertEquals(mc.guiWidth / 2.0, n, 1.5);
        assertEquals(n - (ne - n), cx(text(g, "NO")), 1.5);
        assertEquals(n + 2 * (ne - n), e, 1.5);
        assertEquals(List.of("east"), faces(g));
        assertEquals(e, cx(face(g, "east")), 1.5);
        // The connection stays, so only the setting can be what removes the head.
        cfg.compassPlayers = false;
        assertEquals(List.of(), faces(frame()));
    }

    /**
     * The camera is a separate player facing north, so the local player, the camera itself, the
     * spectator, the one beyond 300 blocks and the one with no PlayerInfo must all be skipped. Up
     * is 5 blocks higher and to the east, so it is drawn right; down is 5 lower and to the west,
     * so it is drawn left. Level is to the north-east and only 2 blocks higher, and it is expected
     * to get no arrow.
     */
    @Test
    void compassFallbackSkipsSelfCameraSpectatorsFarAndUnknownAndArrowsHeight() throws Exception {
        world();
        ClientPacketListener c = connect();
        AbstractClientPlayer cam = player(c, "cam", 0.5, 64, 0.5);
        cam.yRot = 180;
        mc.setCameraEntity(cam);
        player(c, "up", 20.5, 69, 0.5);
        player(c, "down", -19.5, 59, 0.5);
        player(c, "level", 14.5, 66, -13.5);
        player(c, "far", 400.5, 64, 0.5);
        player(c, "spec", 0.5, 64, -9.5).spectator = true;
        player(null, "unknown", 0.5, 64, -9.5);
        GuiGraphicsExtractor g = frame();
        // Sorted because the draw order is not part of the check.
        assertEquals(List.of("down", "level", "up"), faces(g).stream().sorted().toList());
        Op up = face(g, "up"), down = face(g, "down");
        assertTrue(cx(down) < cx(face(g, "level")) && cx(face(g, "level")) < cx(up));
        assertTrue(accentFillsAt(g, up).stream().allMatch(o -> o.y() < up.y()) && !accentFillsAt(g, up).isEmpty());
        assertTrue(accentFillsAt(g, down).stream().allMatch(o -> o.y() > down.y()) && !accentFillsAt(g, down).isEmpty());
        assertEquals(List.of(), accentFillsAt(g, face(g, "level")));
    }

    /**
     * Player a stands at x=20.5 but its waypoint lies west at x=-19.5, so its head is expected
     * left of NO. Player b has no waypoint and is not drawn, which shows that waypoints replace
     * the player scan. With heads on, the named waypoint "base" draws no blue dot. With heads off,
     * it draws a dot at N, and the waypoint on the local player never draws.
     */
    @Test
    void compassTakesTrackedWaypointsFirstAndDrawsDotsWithoutHeads() throws Exception {
        world();
        ClientPacketListener c = connect();
        AbstractClientPlayer a = player(c, "a", 20.5, 64, 0.5);
        player(c, "b", 0.5, 64, -19.5);
        Waypoint.Icon blue = new Waypoint.Icon(), self = new Waypoint.Icon();
        blue.color = java.util.Optional.of(0x3366FF);
        self.color = java.util.Optional.of(0x123456);
        var wm = c.getWaypointManager();
        wm.add(new TrackedWaypoint(Either.left(a.uuid), new Vec3(-19.5, 64, 0.5), new Waypoint.Icon()));
        wm.add(new TrackedWaypoint(Either.right("base"), new Vec3(0.5, 64, -29.5), blue));
        wm.add(new TrackedWaypoint(Either.left(mc.player.uuid), new Vec3(0.5, 64, -9.5), self));
        GuiGraphicsExtractor g = frame();
        assertEquals(List.of("a"), faces(g));
        assertTrue(g.ops("fill").stream().noneMatch(o -> (o.color() & 0xFFFFFF) == 0x3366FF));
        assertTrue(cx(face(g, "a")) < cx(text(g, "NO")));
        cfg.compassHeads = false;
        GuiGraphicsExtractor d = frame();
        assertEquals(List.of(), faces(d));
        assertTrue(d.ops("fill").stream().anyMatch(o -> (o.color() & 0xFFFFFF) == 0x3366FF && Math.abs(cx(o) - cx(text(d, "N"))) < 2));
        assertTrue(d.ops("fill").stream().noneMatch(o -> (o.color() & 0xFFFFFF) == 0x123456));
    }

    /**
     * A yaw of 90 faces west, shown as 270°. The player due north is expected right of N, and its
     * head is vertically centred on the heading text within 2 px.
     */
    @Test
    void dialShowsHeadingInDegreesAndPlayersAroundIt() throws Exception {
        world();
        cfg.infoStyle = 2;
        mc.player.yRot = 90;
        player(connect(), "north", 0.5, 64, -19.5);
        GuiGraphicsExtractor g = frame();
        assertTrue(g.texts().containsAll(List.of("270°", "N", "E", "S", "O", "FPS", "XYZ")), g.texts()::toString);
        Op deg = text(g, "270°"), f = face(g, "north");
        assertTrue(cx(deg) < cx(text(g, "N")) && cx(text(g, "N")) < cx(f));
        assertEquals(deg.y() + deg.h() / 2.0, f.y() + f.h() / 2.0, 2);
    }

    /**
     * The Zed is 4 blocks ahead under the crosshair. Its card is centred and starts more than 16
     * px below the screen centre. In editing mode a sample card (Cerdo, 10/10) shows with no
     * target at all.
     */
    @Test
    void mobCardShowsTheMobUnderTheCrosshairAndASampleInTheEditor() throws Exception {
        world();
        Zed z = add(new Zed(), 0.5, 64, -3.5);
        z.health = 13;
        z.maxHealth = 30;
        GuiGraphicsExtractor g = frame();
        Op name = text(g, "Zed");
        assertTrue(g.texts().contains("13/30"));
        assertEquals(0xFFFF9A9A, name.color());
        assertEquals(mc.guiWidth / 2.0, cx(name), 1.5);
        assertTrue(name.y() > mc.guiHeight / 2 + 16);
        z.removed = true;
        assertFalse(frame().texts().contains("Zed"));
        PanelLayout.editing = true;
        assertTrue(frame().texts().containsAll(List.of("Cerdo", "10/10")));
        PanelLayout.editing = false;
    }

    /**
     * Places the entity 4 blocks ahead and reports whether its name was drawn. It then removes the
     * entity and draws one more frame, so the card does not carry into the next call.
     */
    private boolean card(Entity e, double z) {
        add(e, 0.5, 64, z);
        boolean shown = frame().texts().contains(e.name);
        e.removed = true;
        mc.level.entities.remove(e);
        frame();
        return shown;
    }

    /**
     * At a limit of 5 the mob at z=-6.5 is 7 blocks away and hidden, while the one at -3.5 is
     * shown. The block at (0,65,-2) stands between the eye and the mob, which hides the card.
     */
    @Test
    void mobCardFiltersByKindVisibilityReachAndWalls() throws Exception {
        world();
        cfg.mobHostile = false;
        assertFalse(card(new Zed(), -3.5));
        cfg.mobHostile = true;
        cfg.mobPassive = false;
        assertTrue(card(new Zed(), -3.5));
        assertFalse(card(new LivingEntity(), -3.5));
        cfg.mobPassive = true;
        assertFalse(card(new AbstractClientPlayer(), -3.5));
        cfg.mobPlayers = true;
        assertTrue(card(new AbstractClientPlayer(), -3.5));
        LivingEntity spec = new LivingEntity(), inv = new LivingEntity();
        spec.spectator = true;
        inv.invisible = true;
        assertFalse(card(spec, -3.5) || card(inv, -3.5) || card(new ArmorStand(), -3.5));
        cfg.mobDistance = 5;
        assertFalse(card(new LivingEntity(), -6.5));
        assertTrue(card(new LivingEntity(), -3.5));
        mc.level.setSolid(new BlockPos(0, 65, -2));
        assertFalse(card(new LivingEntity(), -3.5));
    }

    /**
     * The timings rely on real sleeps. After the player turns south, the card holds at full alpha
     * at about 20 ms, is partly faded at about 220 ms and is gone by about 370 ms. Looking back
     * brings it again, and zero health removes it in the same frame.
     */
    @Test
    void mobCardHoldsThenFadesAndGoesAtOnceOnDeath() throws Exception {
        world();
        Zed z = add(new Zed(), 0.5, 64, -3.5);
        frame();
        mc.player.yRot = 0;
        Thread.sleep(20);
        assertEquals(0xFF, text(frame(), "Zed").color() >>> 24);
        Thread.sleep(200);
        int a = text(frame(), "Zed").color() >>> 24;
        assertTrue(a > 0 && a < 0xFF, "alpha " + a);
        Thread.sleep(150);
        assertFalse(frame().texts().contains("Zed"));
        mc.player.yRot = 180;
        assertTrue(frame().texts().contains("Zed"));
        z.health = 0;
        assertFalse(frame().texts().contains("Zed"));
    }

    /**
     * Resetting lastGizmos keeps a frame with no gizmos from returning an earlier frame's list; a
     * width of 0 matches any width.
     */
    private List<GizmoProperties> gizmos(String kind, float width) {
        mc.levelRenderer.lastGizmos = null;
        frame();
        if (mc.levelRenderer.lastGizmos == null) return List.of();
        return mc.levelRenderer.lastGizmos.gizmos.stream().filter(x -> x.kind.equals(kind) && (width == 0 || x.width == width)).toList();
    }

    /**
     * The segment's end point, which is the start of the next segment.
     */
    private static Vec3 to(GizmoProperties line) {
        return line.points.get(1);
    }

    /**
     * The wall blocks span z=-20 to -19, so the path ends on the face at z=-19. The segments chain
     * end to start from the eye at (0.5, 65.52, 0.5). The path drops below eye height but stays
     * above 64. A pace point marks every fourth segment end: with 18 segments there are 4 points,
     * at the ends of segments 4, 8, 12 and 16. One circle marks the end, and no cuboid is drawn
     * because no mob was hit.
     */
    @Test
    void aLevelBowShotLandsOnTheWallFace() throws Exception {
        world();
        for (int x = -3; x <= 3; x++) for (int y = 64; y < 68; y++) mc.level.setSolid(new BlockPos(x, y, -20));
        mc.player.useItem = new ItemStack(Items.BOW);
        mc.player.ticksUsingItem = 20;
        List<GizmoProperties> lines = gizmos("line", 3f);
        Vec3 start = lines.get(0).points.get(0), end = to(lines.get(lines.size() - 1));
        assertEquals(0, start.distanceTo(new Vec3(0.5, 65.52, 0.5)), 1e-6);
        for (int i = 1; i < lines.size(); i++) assertEquals(to(lines.get(i - 1)), lines.get(i).points.get(0));
        assertEquals(-19, end.z, 1e-9);
        assertEquals(0.5, end.x, 1e-6);
        assertTrue(end.y > 64 && end.y < 65.52);
        List<GizmoProperties> pace = gizmos("point", 5f);
        assertEquals(lines.size() / 4, pace.size());
        for (int k = 0; k < pace.size(); k++) assertEquals(to(lines.get(4 * (k + 1))), pace.get(k).points.get(0));
        assertEquals(List.of(end), gizmos("circle", 0).stream().map(c -> c.points.get(0)).toList());
        assertEquals(List.of(), gizmos("cuboid", 0));
    }

    /**
     * A bow drawn for 2 ticks draws nothing and 3 ticks is enough. A crossbow in the off hand
     * counts only once it holds a projectile.
     */
    @Test
    void trailNeedsABowDrawnThreeTicksOrALoadedCrossbowAndNoSpectator() throws Exception {
        world();
        var p = mc.player;
        assertEquals(List.of(), gizmos("line", 0));
        p.useItem = new ItemStack(Items.BOW);
        p.ticksUsingItem = 2;
        assertEquals(List.of(), gizmos("line", 0));
        p.ticksUsingItem = 3;
        assertFalse(gizmos("line", 0).isEmpty());
        p.spectator = true;
        assertEquals(List.of(), gizmos("line", 0));
        p.spectator = false;
        cfg.arrowTrail = false;
        assertEquals(List.of(), gizmos("line", 0));
        cfg.arrowTrail = true;
        p.useItem = ItemStack.EMPTY;
        ItemStack xbow = new ItemStack(Items.CROSSBOW).set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of()));
        p.setItemSlot(EquipmentSlot.OFFHAND, xbow);
        assertEquals(List.of(), gizmos("line", 0));
        xbow.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of(new ItemStack(Items.ARROW))));
        assertFalse(gizmos("line", 0).isEmpty());
    }

    /**
     * The hit box drawn equals the mob's bounding box, and the path ends within 0.5 past its maxZ
     * face. With water along the path, the second segment is expected to be 0.6 times as long as
     * the first.
     */
    @Test
    void arrowStopsAtAMobWithABoxAndSlowsInWater() throws Exception {
        world();
        mc.player.useItem = new ItemStack(Items.BOW);
        mc.player.ticksUsingItem = 20;
        Zed z = add(new Zed(), 0.5, 64, -6.5);
        var box = gizmos("cuboid", 0).get(0).box;
        assertEquals(z.getBoundingBox().toString(), box.toString());
        double endZ = gizmos("circle", 0).get(0).points.get(0).z;
        assertTrue(endZ > box.maxZ && endZ < box.maxZ + 0.5, "end " + endZ);
        mc.level.entities.remove(z);
        for (int k = 1; k < 40; k++) mc.level.setWater(new BlockPos(0, 65, -k));
        List<GizmoProperties> lines = gizmos("line", 3f);
        double d1 = lines.get(1).points.get(0).distanceTo(to(lines.get(1)));
        double d2 = lines.get(2).points.get(0).distanceTo(to(lines.get(2)));
        assertEquals(0.6, d2 / d1, 0.02);
    }
}
