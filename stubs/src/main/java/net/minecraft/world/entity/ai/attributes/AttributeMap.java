// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/**
 * The attributes of one entity. Stand-in: every registered attribute is supported; an instance
 * is created on first access with the entity's default base value (see {@link #setDefault}).
 */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, Double> defaults = new LinkedHashMap<>();
    private Runnable onChange = () -> {};

    public AttributeMap() {}

    /** Stand-in helper: per-entity default base values (e.g. players' attack damage 1). */
    public AttributeMap setDefault(Holder<Attribute> attribute, double base) {
        defaults.put(attribute, base);
        AttributeInstance inst = instances.get(attribute);
        if (inst != null) inst.setBaseValue(base);
        return this;
    }

    /** Stand-in helper: called whenever a value may have changed (LivingEntity clamps health). */
    public void onChange(Runnable r) { this.onChange = r; }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        if (attribute == null) return null;
        AttributeInstance inst = instances.get(attribute);
        if (inst == null) {
            inst = new AttributeInstance(attribute, i -> onChange.run());
            Double d = defaults.get(attribute);
            if (d != null) inst.initBaseValue(d);
            instances.put(attribute, inst);
        }
        return inst;
    }


    public boolean hasModifier(Holder<Attribute> attribute, net.minecraft.resources.ResourceLocation id) {
        AttributeInstance i = instances.get(attribute);
        return i != null && i.getModifier(id) != null;
    }

    /**
     * The game throws when the entity lacks the attribute; here any attribute answers, created on
     * first use.
     */
    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }
    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }

}
