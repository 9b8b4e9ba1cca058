// Stand-in for the game client: an item type with a display name, durability and rarity.
package net.minecraft.world.item;

public class Item {
    public final String name;
    public final int maxDamage; // 0 = not damageable
    public final Rarity rarity;

    public Item(String name) { this(name, 0, Rarity.COMMON); }

    public Item(String name, int maxDamage, Rarity rarity) {
        this.name = name;
        this.maxDamage = maxDamage;
        this.rarity = rarity;
    }

    @Override
    public String toString() { return name; }
}
