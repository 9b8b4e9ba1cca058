// Stand-in for the game client: a player's food level (0..20).
package net.minecraft.world.food;

public class FoodData {
    public int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }
}
