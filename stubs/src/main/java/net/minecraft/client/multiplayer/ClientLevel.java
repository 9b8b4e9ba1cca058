// Stand-in for the game client: the client's world with entities, solid blocks and water.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel {
    public final List<Entity> entities = new ArrayList<>();
    public final Set<BlockPos> solid = new HashSet<>(); // full unit-cube blocks
    public final Set<BlockPos> water = new HashSet<>();
    public int minY = -64;

    public void addEntity(Entity e) {
        e.level = this;
        entities.add(e);
    }

    public void setSolid(BlockPos pos) { solid.add(pos); }
    public void setWater(BlockPos pos) { water.add(pos); }
    public int getMinY() { return minY; }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && p.getUUID().equals(id)) return p;
        return null;
    }

    public FluidState getFluidState(BlockPos pos) {
        return water.contains(pos) ? new FluidState(FluidTags.WATER) : FluidState.EMPTY;
    }

    // Nearest solid block the segment enters; a MISS at `to` when none.
    public BlockHitResult clip(ClipContext ctx) {
        // ClipContext's block and fluid modes are ignored: only positions added with setSolid
        // count, each as a full cube, whereas the game tests each block's shape as those modes
        // say.
        Vec3 from = ctx.from(), to = ctx.to();
        Vec3 best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos p : solid) {
            Vec3 at = new AABB(p.x(), p.y(), p.z(), p.x() + 1, p.y() + 1, p.z() + 1).clip(from, to).orElse(null);
            if (at != null && from.distanceToSqr(at) < bestD) {
                best = at;
                bestD = from.distanceToSqr(at);
            }
        }
        return best == null ? new BlockHitResult(to, HitResult.Type.MISS) : new BlockHitResult(best, HitResult.Type.BLOCK);
    }
}
