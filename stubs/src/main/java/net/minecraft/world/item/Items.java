// Stand-in for the game client: the item types the mod names.
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    public static final Item BOW = new Item("Bow");
    public static final Item CROSSBOW = new Item("Crossbow");
    public static final Item ARROW = new Item("Arrow");
    public static final Item SPECTRAL_ARROW = new Item("Spectral Arrow");
    public static final Item TIPPED_ARROW = new Item("Tipped Arrow");
    public static final Item CHEST = new Item("Chest");
}
