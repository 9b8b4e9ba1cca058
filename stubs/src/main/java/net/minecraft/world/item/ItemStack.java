// Stand-in for the game client: a stack of items with count, damage and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    public final Item item;
    public int count, damage, popTime;
    public final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    /**
     * An empty stack gives null here (the EMPTY constant holds a null item), unlike the game,
     * where an empty stack reports the air item.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(Item i) { return getItem() == i && i != null; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public int getPopTime() { return popTime; }
    public boolean isDamageableItem() { return !isEmpty() && item.maxDamage > 0; }
    public int getMaxDamage() { return item == null ? 0 : item.maxDamage; }
    public int getDamageValue() { return damage; }
    public Rarity getRarity() { return item == null ? Rarity.COMMON : item.rarity; }
    public Component getHoverName() { return Component.literal(item == null ? "" : item.name); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> ItemStack set(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.damage = damage;
        c.popTime = popTime;
        c.components.putAll(components);
        return c;
    }

    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
