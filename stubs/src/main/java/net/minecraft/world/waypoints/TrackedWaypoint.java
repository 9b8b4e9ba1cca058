// Stand-in for the game client: a waypoint the client tracks (a player by UUID or a named point).
package net.minecraft.world.waypoints;

import java.util.UUID;

import com.mojang.datafixers.util.Either;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TrackedWaypoint(Either<UUID, String> id, Vec3 position, Waypoint.Icon icon) {
    public interface Camera {
        float yaw();

        Vec3 position();
    }

    public double distanceSquared(Entity entity) {
        return position.distanceToSqr(new Vec3(entity.getX(), entity.getY(), entity.getZ()));
    }

    // Bearing from the camera to the waypoint relative to the camera yaw, in [-180, 180); positive is to the right.
    public double yawAngleToCamera(ClientLevel level, Camera camera, PartialTickSupplier partialTick) {
        Vec3 c = camera.position();
        double bearing = Math.toDegrees(Mth.atan2(-(position.x - c.x), position.z - c.z));
        return Mth.wrapDegrees((float) (bearing - camera.yaw()));
    }
}
