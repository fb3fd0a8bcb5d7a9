/*
 * Represents one skill node as placed in a particular book. The constructor derives a qualified
 * id, a deterministic UUID and a sanitized modifier location from the book and the node key.
 * Callers then set the mutable effect fields, which attribute() and effect() resolve against the
 * game registries. name() and desc() turn that configuration into translatable text, using num to
 * format the numbers, while cost and seconds derive per-rank values from the node's tier.
 */
package com.quavivik.skilltree;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;

/**
 * One node instance: a {@link Layout.Node} placed in a specific book.
 */
public final class Skill {

    /** Conditions a potion effect can be gated behind. */
    public enum Cond {
        /**
         * desc lowercases the constant name to build its translation key, so IN_WATER becomes
         * cond.skilltree.in_water, and renaming a constant changes its key.
         */
        ALWAYS, UNDERGROUND, IN_WATER, LOW_HEALTH, FULL_HEALTH, ON_FIRE,
        IN_LAVA, DARK, NIGHT, DAY, IN_RAIN, SPRINTING, SNEAKING, RIDING,
        NETHER, END
    }

    public final Layout.Node node;
    public final String book;
    public final String id;
    public final Item icon;
    public final int maxRank;
    public final UUID uuid;
    public final ResourceLocation modifierId;
    public final String name;

    // Core effect; desc() describes the first one set of ability, attribute, perk, effect.
    public ResourceLocation attributeId;
    public AttributeModifier.Operation operation = AttributeModifier.Operation.ADD_VALUE;
    public double attrPerRank;

    public ResourceLocation effectId;
    public Cond cond = Cond.ALWAYS;

    public String perk;
    public double perkPerRank;

    public Ability ability;

    public Skill(String book, Layout.Node node, Item icon, int maxRank, String name) {
        this.book = book;
        this.node = node;
        this.icon = icon;
        this.maxRank = maxRank;
        this.name = name;
        this.id = idOf(book, node.key());
        // nameUUIDFromBytes hashes the text, so the same id yields the same UUID on every run.
        this.uuid = UUID.nameUUIDFromBytes(("skilltree:" + id).getBytes());
        // Lowercases the id and replaces each character outside a-z, 0-9, slash, dot, underscore
        // and hyphen with an underscore. For example, Warrior/Big Hit becomes
        // skilltree:skill/warrior/big_hit.
        this.modifierId = ResourceLocation.fromNamespaceAndPath("skilltree",
                "skill/" + id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_"));
    }

    public static String idOf(String book, String key) { return book + "/" + key; }

    /**
     * Returns null both when no id is set and when the id is not registered; desc then falls back
     * to showing the raw id.
     */
    public Holder<Attribute> attribute() {
        return attributeId == null ? null : BuiltInRegistries.ATTRIBUTE
                .getHolder(ResourceKey.create(Registries.ATTRIBUTE, attributeId)).orElse(null);
    }

    public Holder<MobEffect> effect() {
        return effectId == null ? null : BuiltInRegistries.MOB_EFFECT
                .getHolder(ResourceKey.create(Registries.MOB_EFFECT, effectId)).orElse(null);
    }

    public boolean isCrown() { return node.crown(); }
    public boolean isFork() { return node.fork(); }

    /** Prerequisite ids, qualified with this skill's book. */
    public List<String> parentIds() {
        // Each parent key is prefixed with this skill's own book, and every call builds a new
        // list.
        List<String> result = new ArrayList<>();
        for (String parent : node.parents()) result.add(idOf(book, parent));
        return result;
    }

    public List<String> rivalIds() {
        List<String> result = new ArrayList<>();
        for (String rival : node.rivals()) result.add(idOf(book, rival));
        return result;
    }

    /** Points to raise from rank {@code current} to {@code current + 1}. */
    public int cost(int current) { return 1 + node.tier() / 2 + current; }

    /**
     * The result grows by 6 per tier and by 5 per rank already held: tier 2 at rank 1 gives 5 + 12
     * + 5 = 22. By comparison, cost uses integer division, so tier 3 at rank 2 costs 1 + 1 + 2 =
     * 4.
     */
    public int seconds(int current) { return 5 + node.tier() * 6 + 5 * current; }

    public Component name() {
        // A node with an ability but no name borrows the ability's title. Any other unnamed node
        // uses the empty-skill key; otherwise name is used as a translation key.
        if (ability != null && name == null) return ability.title();
        return Component.translatable(name == null ? "skill.skilltree.empty" : name);
    }

    /** One-line description of what the node does at its current configuration. */
    public Component desc() {
        // Ability nodes return here, so they never receive the per-rank or crown suffix.
        if (ability != null) return Component.translatable("desc.skilltree.ability", ability.desc());
        MutableComponent c;
        if (attributeId != null) {
            Holder<Attribute> attr = attribute();
            Component attrName = attr == null ? Component.literal(attributeId.toString())
                    : Component.translatable(attr.value().getDescriptionId());
            // Every operation except ADD_VALUE displays the fraction as a percent, so 0.05 shows
            // as +5%. A negative value gets no plus sign, because num already includes the minus.
            boolean percent = operation != AttributeModifier.Operation.ADD_VALUE;
            String value = percent ? num(attrPerRank * 100) + "%" : num(attrPerRank);
            c = Component.translatable("desc.skilltree.attribute",
                    (attrPerRank >= 0 ? "+" : "") + value, attrName);
        } else if (perk != null) {
            Perks.Info info = Perks.get(perk);
            // Scales by the registry factor, so crit at 0.15 shows as 15.
            double factor = info == null ? 1 : info.factor();
            String shown = num(perkPerRank * factor);
            c = Component.translatable("perk.skilltree." + perk, shown);
        } else if (effectId != null) {
            Holder<MobEffect> eff = effect();
            Component effName = eff == null ? Component.literal(effectId.toString())
                    : eff.value().getDisplayName();
            c = Component.translatable("desc.skilltree.potion", effName,
                    Component.translatable("cond.skilltree." + cond.name().toLowerCase(Locale.ROOT)));
            // Effect nodes return early: they take the level-per-rank suffix instead of the
            // generic per-rank one, but still get the crown suffix.
            if (maxRank > 1) c.append(Component.translatable("desc.skilltree.level_rank"));
            return isCrown() ? c.append(Component.translatable("desc.skilltree.crown")) : c;
        } else {
            c = Component.translatable("desc.skilltree.none");
        }
        if (maxRank > 1) c.append(Component.translatable("desc.skilltree.per_rank"));
        if (isCrown()) c.append(Component.translatable("desc.skilltree.crown"));
        return c;
    }

    /** Compact number formatting: whole numbers without decimals, otherwise at most two. */
    public static String num(double v) {
        // Values within 1e-6 of a whole number print as integers, so 3.0000001 prints as 3.
        if (Math.abs(v - Math.rint(v)) < 1e-6) return String.valueOf((long) Math.rint(v));
        // Locale.ROOT guarantees a dot separator for the regexes. For example, 0.5 formats as 0.50
        // and then becomes 0.5, and 9.999 formats as 10.00, then 10., then 10.
        return String.format(Locale.ROOT, "%.2f", v).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
