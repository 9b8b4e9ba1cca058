// Stand-in for the game client: the partial tick to use for an entity.
package net.minecraft.world.waypoints;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface PartialTickSupplier {
    float apply(Entity entity);
}
