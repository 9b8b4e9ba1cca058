// Stand-in for the game client: the fluid at a block position; a null fluid tag means none.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(TagKey<FluidState> fluid) {
    public static final FluidState EMPTY = new FluidState(null);

    public boolean isEmpty() { return fluid == null; }
}
