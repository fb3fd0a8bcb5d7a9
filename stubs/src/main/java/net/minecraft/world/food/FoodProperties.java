// Stand-in for net.minecraft.world.food.FoodProperties (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.food;

/** What eating an item gives: nutrition and saturation points, and how long eating takes. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public FoodProperties(int nutrition, float saturation) { this(nutrition, saturation, false, 1.6F); }

    public int eatDurationTicks() { return (int) (eatSeconds * 20.0F); }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6F;

        public Builder nutrition(int n) { this.nutrition = n; return this; }
        public Builder saturationModifier(float m) { this.saturationModifier = m; return this; }
        public Builder alwaysEdible() { this.canAlwaysEat = true; return this; }
        public Builder fast() { this.eatSeconds = 0.8F; return this; }

        /** Saturation points = nutrition * modifier * 2. */
        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat, eatSeconds);
        }
    }
}
