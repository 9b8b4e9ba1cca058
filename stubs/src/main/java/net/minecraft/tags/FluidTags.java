// Stand-in for the game client: fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FluidState;

public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<FluidState> WATER = new TagKey<>(Identifier.withDefaultNamespace("water"));
}
