// Stand-in for the game client: a world entity with position, rotation, size and flags.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final Direction[] FACING = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};

    public double x, y, z;
    public float yRot, xRot; // degrees
    public float bbWidth = 0.6f, bbHeight = 1.8f, eyeHeight = 1.62f;
    public UUID uuid = UUID.randomUUID();
    public String name = getClass().getSimpleName();
    public boolean removed, invisible, spectator, pickable = true, onGround, onFire, fullyFrozen;
    public Vec3 deltaMovement = Vec3.ZERO;
    public Entity vehicle;
    public int airSupply = 300, maxAirSupply = 300;
    public ClientLevel level; // set by ClientLevel.addEntity

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public UUID getUUID() { return uuid; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Ignores the partial tick; the game blends the previous and current rotation.
     */
    public float getViewYRot(float partial) { return yRot; }
    public float getViewXRot(float partial) { return xRot; }
    public float getBbHeight() { return bbHeight; }
    public float getEyeHeight() { return eyeHeight; }
    public boolean isSpectator() { return spectator; }
    public boolean isPickable() { return pickable; }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public boolean onGround() { return onGround; }
    public boolean isOnFire() { return onFire; }
    public boolean isFullyFrozen() { return fullyFrozen; }
    /**
     * Ignores the viewer; the game lets teammates see invisible members.
     */
    public boolean isInvisibleTo(Player player) { return invisible; }
    public Entity getVehicle() { return vehicle; }
    public Vec3 getKnownMovement() { return deltaMovement; }
    public int getAirSupply() { return airSupply; }
    public int getMaxAirSupply() { return maxAirSupply; }
    public Component getDisplayName() { return Component.literal(name); }

    public AABB getBoundingBox() {
        double h = bbWidth / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + bbHeight, z + h);
    }

    /**
     * Ignores the partial tick; the game interpolates from the previous position.
     */
    public Vec3 getEyePosition(float partial) {
        return new Vec3(x, y + eyeHeight, z);
    }

    // yaw 0 looks to +Z, 90 to -X; positive pitch looks down
    public Vec3 getViewVector(float partial) {
        double yr = Math.toRadians(yRot), pr = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
    }

    public Direction getDirection() {
        return FACING[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }

    /**
     * Checks the eye's block now, as if the water filled it; the game reads a per-tick record that
     * uses fluid height.
     */
    public boolean isEyeInFluid(TagKey<FluidState> tag) {
        return level != null && tag.equals(level.getFluidState(BlockPos.containing(getEyePosition(1f))).fluid());
    }
}
