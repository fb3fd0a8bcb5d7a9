// Stand-in for net.minecraft.world.entity.ai.attributes.RangedAttribute (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.ai.attributes;

/** Attribute whose value is clamped to [min, max]. */
public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        // The game also rejects a default outside [min, max]; this stub does not.
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        this.minValue = min;
        this.maxValue = max;
    }


    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
