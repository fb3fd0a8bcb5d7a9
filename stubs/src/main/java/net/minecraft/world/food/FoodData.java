// Stand-in for net.minecraft.world.food.FoodData (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Hunger: food level (0..20), saturation (<= food level) and exhaustion (every 4.0 costs a point of
 * saturation, or of food once saturation is gone). tick() also does natural regeneration / starving.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    public FoodData() {}

    public void eat(int food, float saturationModifier) {
        foodLevel = Math.max(0, Math.min(foodLevel + food, 20));
        saturationLevel = Math.max(0.0F, Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel));
    }

    /** Adds nutrition, and saturation points (capped at the food level). */
    public void eat(FoodProperties props) {
        foodLevel = Math.max(0, Math.min(foodLevel + props.nutrition(), 20));
        saturationLevel = Math.max(0.0F, Math.min(saturationLevel + props.saturation(), foodLevel));
    }

    public void tick(Player player) {
        lastFoodLevel = foodLevel;
        // Difficulty is not read here. In Minecraft, peaceful difficulty keeps the food level from
        // dropping once saturation is gone.
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.getHealth() > 0 && player.getHealth() < player.getMaxHealth();
        // The naturalRegeneration game rule is ignored here. In Minecraft, both healing branches
        // only run while that rule is on.
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.heal(f / 6.0F);
                addExhaustion(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Here starving always stops at 1 health. Minecraft stops it at 10 on peaceful and
                // easy and at 1 on normal, and on hard it can kill.
                if (player.getHealth() > 1.0F) player.hurt(player.damageSources().starve(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int food) { this.foodLevel = food; }

    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float s) { this.saturationLevel = s; }

    public float getExhaustionLevel() { return exhaustionLevel; }
    public void setExhaustion(float e) { this.exhaustionLevel = e; }
    public void addExhaustion(float e) { this.exhaustionLevel = Math.min(exhaustionLevel + e, 40.0F); }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("foodLevel")) {
            foodLevel = tag.getInt("foodLevel");
            tickTimer = tag.getInt("foodTickTimer");
            saturationLevel = tag.getFloat("foodSaturationLevel");
            exhaustionLevel = tag.getFloat("foodExhaustionLevel");
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putInt("foodTickTimer", tickTimer);
        tag.putFloat("foodSaturationLevel", saturationLevel);
        tag.putFloat("foodExhaustionLevel", exhaustionLevel);
    }
}
