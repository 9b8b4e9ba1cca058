package com.cyvobex.client;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Predicted arrow flight path, drawn live while a bow is drawn or a loaded crossbow is held:
 * a fading line in the accent colour, the entity it would hit, and a marker where it lands.
 *
 * Each step applies drag (0.99 in air, 0.6 in fluid) and then gravity of 0.05, and the
 * player's own movement is added to the launch velocity.
 */
public final class ArrowTrail {
	  private static final int MAX_TICKS = 200;
    private static final double GRAVITY = 0.05;
    private static final double DRAG = 0.99;
    private static final double WATER_DRAG = 0.6;

    private ArrowTrail() {}

    public static void render(LevelRenderContext ctx) {

      CyvoBexConfig cfg = CyvoBexConfig.get();
      Minecraft mc = Minecraft.getInstance();
      LocalPlayer p = mc.player;
      // Nothing is drawn for spectators, with no world, or with the trail turned off in the
      // config.
      if (p == null || mc.level == null || !cfg.arrowTrail || p.isSpectator()) return;

      double speed = launchSpeed(p);
      // Zero means no bow charged enough and no loaded crossbow in either hand, so there is no
      // path to predict.
      if (speed <= 0.0) return;

      float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
      float yaw = p.getViewYRot(partial), pitch = p.getViewXRot(partial);
      double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
      // Unit look vector from yaw and pitch; with yaw 0 and pitch 0 it is (0, 0, 1), and pitch 90
      // points straight down as (0, -1, 0).
      Vec3 dir = new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
      // Launch point sits 0.1 below the eye, matching where the arrow is spawned.
      Vec3 pos = p.getEyePosition(partial).add(0, -0.1, 0);
      Vec3 move = p.getKnownMovement();
      // Vertical movement is ignored on the ground so standing still does not add a downward push
      // to the arc.
      Vec3 vel = dir.scale(speed).add(move.x, p.onGround() ? 0 : move.y, move.z);

      int color = cfg.accentColor(); 
      Vec3 prev = pos, end = null;
      Entity hitEntity = null;

      try (Gizmos.TemporaryCollection t = ctx.levelRenderer().collectPerFrameRenderThreadGizmos())
			{
      for (int i = 0; i < MAX_TICKS; i++) {
          Vec3 next = pos.add(vel);
          // Fluids are ignored for collision; the path runs through water and only its drag
          // changes.
          BlockHitResult bh = mc.level.clip(new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
          boolean hitBlock = bh.getType() != HitResult.Type.MISS;
          Vec3 stop = hitBlock ? bh.getLocation() : next;
          int step = i;
          // The search box is grown by one block so entities whose boxes only graze the segment
          // are still found.
          AABB box = new AABB(pos, stop).inflate(1.0);
          EntityHitResult eh = ProjectileUtil.getEntityHitResult(p, pos, stop, box,
                  e -> !e.isSpectator() && e.isPickable() && (e != p || step > 5), stop.distanceToSqr(pos) + 1.0);
          boolean hitMob = eh != null;
          // An entity hit shortens the segment to the entity's hit point, even if a block lies
          // further on.
          if (hitMob) stop = eh.getLocation();

          // Trail segment, fading with time; ends as soon as something is hit
          float fade = 1.0f - 0.7f * i / MAX_TICKS; // 1.0 -> 0.3
          // Alpha falls from 255 at step 0 to about 77 near step 200, never below 30%.
          int a = Math.round(255 * Mth.clamp(fade, 0.3f, 1.0f));
          Gizmos.line(prev, stop, (a << 24) | (color & 0xFFFFFF), 3.0f);

          // Dot every 4 ticks to show the pace along the trajectory
          if (i % 4 == 0 && i > 0) Gizmos.point(stop, (a << 24) | (color & 0xFFFFFF), 5.0f);

          prev = stop;
          if (hitMob || hitBlock) {
              end = stop;
              hitEntity = hitMob ? eh.getEntity() : null;
              break;
          }

          // Advance: drag, then gravity, then position.
          boolean inWater = !mc.level.getFluidState(BlockPos.containing(next)).isEmpty();
          // Fluid is tested at the segment's end point, so the slower drag applies from the step
          // after entering water.
          vel = vel.scale(inWater ? WATER_DRAG : DRAG).subtract(0, GRAVITY, 0);
          pos = next;
          // Arrows that fall more than 16 blocks below the world floor stop the loop with no
          // landing marker.
          if (pos.y < mc.level.getMinY() - 16) break;
      }

      // Marker at the landing point,
      if (end != null) {
          int mark = 0xFF000000 | (color & 0xFFFFFF);
          double dist = end.distanceTo(p.getEyePosition(partial));
          // Marker radius grows with distance so it stays visible far away: 0.25 at the eye, 1.45
          // at 100 blocks, capped at 1.5.
          float size = (float) Mth.clamp(0.25 + dist * 0.012, 0.25, 1.5);
          Gizmos.circle(end, size, GizmoStyle.stroke(mark, 3.0f)).setAlwaysOnTop();
          // A larger white point under the coloured one gives the marker an outline.
          Gizmos.point(end, 0xFFFFFFFF, 11.0f).setAlwaysOnTop();
          Gizmos.point(end, mark, 7.0f).setAlwaysOnTop();
          Gizmos.line(end, end.add(0, 1.5 + dist * 0.02, 0), mark, 2.0f).setAlwaysOnTop();
          if (hitEntity != null) {
              Gizmos.cuboid(hitEntity.getBoundingBox(), GizmoStyle.stroke(mark, 1.0f));
          }
      }
      }
    }

    /* Vanilla bow power curve: charge 0-20 ticks reaches the 3.0 cap. */
    private static double launchSpeed(LocalPlayer p) {
        ItemStack use = p.isUsingItem() ? p.getUseItem() : ItemStack.EMPTY;
        if (use.is(Items.BOW)) {
            // Charge time in seconds at 20 ticks per second; full power after 20 ticks of drawing.
            float f = p.getTicksUsingItem() / 20.0f;
            f = (f * f + f * 2.0f) / 3.0f;   // bow power curve
            // Below 0.1 power, about two ticks of drawing, no arrow is fired, so no trail is
            // shown.
            if (f < 0.1f) return 0.0;        // too little charge: nothing launches
            return Math.min(1.0f, f) * 3.0;
        }
        // A bow in use takes priority; otherwise either hand holding a loaded crossbow counts.
        for (ItemStack s : new ItemStack[] { p.getMainHandItem(), p.getOffhandItem() }) {
            if (s.is(Items.CROSSBOW)) {
                ChargedProjectiles loaded = s.get(DataComponents.CHARGED_PROJECTILES);
                if (loaded != null && !loaded.isEmpty()) return 3.15;
            }
        }
        return 0.0;
    }
}
