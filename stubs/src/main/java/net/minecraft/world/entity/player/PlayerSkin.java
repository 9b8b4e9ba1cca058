// Stand-in for the game client: a player's skin, named only.
package net.minecraft.world.entity.player;

public record PlayerSkin(String name) {
}
