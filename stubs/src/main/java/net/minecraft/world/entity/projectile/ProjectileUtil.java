// Stand-in for the game client: finds the entity a moving segment hits first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    // Nearest entity in the shooter's level whose box meets `box`, passes the filter, and whose
    // box grown by 0.3 the segment from->to crosses within maxDistSqr of `from`; null when none.
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box,
            Predicate<Entity> filter, double maxDistSqr) {
        if (shooter.level == null) return null;
        Entity best = null;
        Vec3 bestAt = null;
        double bestD = maxDistSqr;
        // The shooter itself is not excluded here, unlike the game's entity lookup.
        for (Entity e : shooter.level.entities) {
            if (!e.getBoundingBox().intersects(box) || !filter.test(e)) continue;
            Optional<Vec3> at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isEmpty()) continue;
            double d = from.distanceToSqr(at.get());
            if (d < bestD || (best == null && d <= bestD)) {
                best = e;
                bestAt = at.get();
                bestD = d;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }
}
