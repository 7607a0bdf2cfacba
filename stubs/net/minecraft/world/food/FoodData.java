// Stand-in for net.minecraft.world.food.FoodData of Minecraft (the game host), which no registry serves: only the members the mod uses.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { this.foodLevel = level; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { this.saturationLevel = saturation; }
    public void setExhaustion(float exhaustion) { this.exhaustionLevel = exhaustion; }

    /** A meal: its nutrition fills the bar (up to 20) and its saturation adds up to the food level. */
    public void eat(FoodProperties food) {
        foodLevel = Math.min(20, foodLevel + food.nutrition());
        saturationLevel = Math.min(foodLevel, saturationLevel + food.saturation());
    }
}
