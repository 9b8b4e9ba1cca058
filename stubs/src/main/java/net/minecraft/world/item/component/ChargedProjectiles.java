// Stand-in for the game client: the projectiles loaded into a crossbow.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ChargedProjectiles(List<ItemStack> items) {
    public boolean isEmpty() { return items.isEmpty(); }
}
