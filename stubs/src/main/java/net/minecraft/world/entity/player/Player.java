// Stand-in for the game client: a player with experience, food, inventory and attack charge.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {
    public int experienceLevel;
    public float experienceProgress;
    public float attackStrength = 1f;
    public final FoodData foodData = new FoodData();
    public final Inventory inventory = new Inventory();

    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    /**
     * A fixed field here; the game derives it from the ticks since the last swing and from attack
     * speed.
     */
    public float getAttackStrengthScale(float partial) { return attackStrength; }

    // The main hand is the inventory's selected slot.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }
}
