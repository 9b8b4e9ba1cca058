// Stand-in for the game client: enchantments on an item with their levels, in insertion order.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;

public class ItemEnchantments {
    public final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntLinkedOpenHashMap<>();

    public ItemEnchantments set(Holder<Enchantment> enchantment, int level) {
        // Unlike the game, zero or negative levels stay.
        enchantments.put(enchantment, level);
        return this;
    }

    public boolean isEmpty() { return enchantments.isEmpty(); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return enchantments.object2IntEntrySet(); }
}
