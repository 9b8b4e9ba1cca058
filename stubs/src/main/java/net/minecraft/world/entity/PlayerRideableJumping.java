// Stand-in for the game client: a mount that the rider can make jump.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    int getJumpCooldown();
}
