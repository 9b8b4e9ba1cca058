// Stand-in for the game client: marker for hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
