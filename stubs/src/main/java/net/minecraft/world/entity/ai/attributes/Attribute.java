// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.ai.attributes;

/** An attribute kind: translation key and default base value. */
public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }
    public String getDescriptionId() { return descriptionId; }
    public Attribute setSyncable(boolean syncable) { this.syncable = syncable; return this; }

    /** Clamps/cleans a computed value; plain attributes accept anything. */
    public double sanitizeValue(double value) { return value; }

    @Override public String toString() { return descriptionId; }
}
