/*
 * Lists the skill-tree abilities with a fixed cooldown number each, and turns each constant's name
 * into a lowercase id that is used both to look abilities up and to build translation keys for
 * their display text.
 */
package com.quavivik.skilltree;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** All abilities with their cooldowns. */
public enum Ability {
    /**
     * The numbers are cooldowns, assumed to be in seconds. Declaration order matters, because
     * Abilities.runFromWhirlwind handles WHIRLWIND onwards.
     */
    SLAM(30), CHARGE(20), WAR_CRY(45), SEISMIC(40), STONESKIN(50),
    BLAST(35), LEAP(20), BLINK(15), CAMP(60), FIREBREATH(25),
    ELIXIR(45), SPLASH(30), WAVE(30), CATCH(60), HARPOON(15),
    WHIRLWIND(25), BULWARK(45), SHADOW_STEP(40), LIFE_DRAIN(35), FROST_NOVA(30),
    LIGHTNING(50), ARROW_RAIN(35), FLAME_CLOAK(60), TAUNT(25), SUMMON_WOLVES(120),
    SANCTUARY(60), GRAPPLE(12), TIMBER(20), VEIN_MINE(25), GROWTH(40),
    MAGNET(15), ILLUMINATE(45), RECALL(300);

    public final int cooldown;

    Ability(int cooldown) {
        this.cooldown = cooldown;
    }

    public String id() {
        // Locale.ROOT keeps the result the same under any default locale, so WAR_CRY always
        // becomes war_cry.
        return name().toLowerCase(Locale.ROOT);
    }

    public static Ability byId(String id) {
        // Case is ignored, so "War_Cry" finds WAR_CRY.
        for (Ability a : values()) if (a.id().equalsIgnoreCase(id)) return a;
        // Reached for an unknown or null id, so callers must check for null.
        return null;
    }

    public Component title() {
        return Component.translatable("ability.skilltree." + id());
    }

    public Component desc() {
        // Uses the same key as title() with ".desc" added, e.g. ability.skilltree.blink.desc.
        return Component.translatable("ability.skilltree." + id() + ".desc");
    }
}
