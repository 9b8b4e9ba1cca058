// Stand-in for the game client: a player's 36 main slots (0..8 are the hotbar).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected; // hotbar slot 0..8

    public int getSelectedSlot() { return selected; }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public List<ItemStack> getNonEquipmentItems() { return items; }
}
