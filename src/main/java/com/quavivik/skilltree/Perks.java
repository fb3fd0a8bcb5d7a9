/*
 * Builds, once at class load, an ordered table of perk definitions that other code looks up by id.
 * The static block fills ALL through add and addPct, section by section, and LinkedHashMap keeps
 * that registration order when the map is iterated. Skill.desc multiplies a skill's per-rank perk
 * value by the entry's factor for display, and uses a factor of 1 when get finds no entry.
 */
package com.quavivik.skilltree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of stackable passive perks, keyed by id. Each perk has a kind, a
 * display factor (100 for percent perks), a group and a suggested per-rank value.
 */
public final class Perks {

    /**
     * Across this table, every PERCENT entry has factor 100, venom (SECONDS) has factor 3, and
     * every other entry has factor 1.
     */
    public enum Kind { PERCENT, SECONDS, VALUE, FLAG }

    /**
     * Field order differs from add's parameter order, where group comes first, so arguments must
     * be matched by position with care when building an Info directly.
     */
    public record Info(String id, Kind kind, double factor, String group, double suggested) {}

    /**
     * Declared above the static block because static initializers run in textual order; moved
     * below it, ALL would still be null when the first add call runs, and that call would throw
     * NullPointerException. The map is public and mutable, so entries can be added or replaced
     * after loading.
     */
    public static final Map<String, Info> ALL = new LinkedHashMap<>();

    /**
     * Re-adding an id that already exists replaces its Info but keeps the key's original iteration
     * position, because LinkedHashMap orders keys by first insertion.
     */
    private static void add(String group, String id, Kind kind, double factor, double suggested) {
        ALL.put(id, new Info(id, kind, factor, group, suggested));
    }

    /**
     * Percent perks store fractions that are shown scaled by 100, so crit's 0.15 per rank displays
     * as 15.
     */
    private static void addPct(String group, String id, double suggested) {
        add(group, id, Kind.PERCENT, 100.0, suggested);
    }

    static {
        // Attack
        addPct("attack", "crit", 0.15);
        addPct("attack", "crit_chance", 0.05);
        addPct("attack", "execute", 0.15);
        addPct("attack", "first_strike", 0.10);
        addPct("attack", "berserk", 0.03);
        addPct("attack", "cleave", 0.15);
        addPct("attack", "sword_damage", 0.10);
        addPct("attack", "axe_damage", 0.12);
        addPct("attack", "trident_damage", 0.15);
        addPct("attack", "ranged", 0.10);
        addPct("attack", "bow_power", 0.10);
        addPct("attack", "sneak_damage", 0.12);
        addPct("attack", "sprint_damage", 0.10);
        addPct("attack", "night_damage", 0.10);
        addPct("attack", "day_damage", 0.10);
        addPct("attack", "water_damage", 0.12);
        addPct("attack", "undead_damage", 0.15);
        addPct("attack", "arthropod_damage", 0.15);
        addPct("attack", "illager_damage", 0.15);
        addPct("attack", "boss_damage", 0.10);
        addPct("attack", "pet_damage", 0.15);

        // Archery
        addPct("archery", "arrow_save", 0.08);
        addPct("archery", "draw_speed", 0.10);
        addPct("archery", "double_shot", 0.05);

        // On hit
        addPct("on_hit", "lifesteal", 0.05);
        // With factor 3, a stored venom value of 1.0 per rank displays as 3. Ignite's factor of 1
        // shows its value unchanged.
        add("on_hit", "venom", Kind.SECONDS, 3.0, 1.0);
        add("on_hit", "ignite", Kind.SECONDS, 1.0, 2.0);
        add("on_hit", "knockback", Kind.FLAG, 1.0, 1.0);
        add("on_hit", "slow_hit", Kind.FLAG, 1.0, 1.0);
        add("on_hit", "weaken_hit", Kind.FLAG, 1.0, 1.0);
        add("on_hit", "wither_hit", Kind.FLAG, 1.0, 1.0);
        add("on_hit", "frost_hit", Kind.FLAG, 1.0, 1.0);
        addPct("on_hit", "blind_hit", 0.08);
        addPct("on_hit", "levitate_hit", 0.06);
        add("on_hit", "glow_hit", Kind.FLAG, 1.0, 1.0);
        add("on_hit", "critical_heal", Kind.VALUE, 1.0, 1.0);

        // On kill
        add("on_kill", "kill_heal", Kind.VALUE, 1.0, 1.0);
        addPct("on_kill", "kill_xp", 0.20);
        add("on_kill", "kill_speed", Kind.FLAG, 1.0, 1.0);
        add("on_kill", "kill_regen", Kind.FLAG, 1.0, 1.0);
        add("on_kill", "kill_strength", Kind.FLAG, 1.0, 1.0);
        add("on_kill", "kill_absorption", Kind.FLAG, 1.0, 1.0);
        addPct("on_kill", "loot", 0.08);
        addPct("on_kill", "animal_drops", 0.10);

        // Defence
        addPct("defence", "all_res", 0.04);
        addPct("defence", "fire_res", 0.15);
        addPct("defence", "explosion_res", 0.15);
        addPct("defence", "magic_res", 0.15);
        addPct("defence", "proj_res", 0.10);
        addPct("defence", "drown_res", 0.20);
        addPct("defence", "fall", 0.15);
        addPct("defence", "freeze_res", 0.20);
        addPct("defence", "lightning_res", 0.30);
        addPct("defence", "contact_res", 0.25);
        addPct("defence", "wither_res", 0.25);
        addPct("defence", "pearl_res", 0.30);
        addPct("defence", "dodge", 0.04);
        addPct("defence", "projectile_dodge", 0.06);
        addPct("defence", "last_stand", 0.15);
        addPct("defence", "bulwark", 0.03);
        addPct("defence", "thorns", 0.20);
        addPct("defence", "shield_reflect", 0.20);
        add("defence", "shield_bash", Kind.FLAG, 1.0, 1.0);
        add("defence", "hurt_speed", Kind.FLAG, 1.0, 1.0);
        add("defence", "hurt_resistance", Kind.FLAG, 1.0, 1.0);
        addPct("defence", "pet_res", 0.15);

        // Survival
        add("survival", "regen", Kind.VALUE, 1.0, 0.5);
        add("survival", "saturate", Kind.FLAG, 1.0, 1.0);
        addPct("survival", "hunger_res", 0.10);
        add("survival", "food_heal", Kind.VALUE, 1.0, 1.0);
        addPct("survival", "potion_duration", 0.15);
        // Although air and jump are tagged FLAG, their suggested values are not 1 (2.0 and 0.04).
        // With factor 1, the display shows the stored value, so 0.04 stays 0.04.
        add("survival", "air", Kind.FLAG, 1.0, 2.0);
        add("survival", "jump", Kind.FLAG, 1.0, 0.04);
        add("survival", "sleep_heal", Kind.VALUE, 1.0, 4.0);
        add("survival", "xp_heal", Kind.VALUE, 1.0, 0.5);
        addPct("survival", "keep_xp", 0.15);
        add("survival", "magnet", Kind.VALUE, 1.0, 1.0);

        // Gathering
        addPct("gathering", "mine_speed", 0.08);
        addPct("gathering", "pick_speed", 0.10);
        addPct("gathering", "shovel_speed", 0.12);
        addPct("gathering", "log_speed", 0.15);
        add("gathering", "underwater_mining", Kind.FLAG, 1.0, 1.0);
        add("gathering", "air_mining", Kind.FLAG, 1.0, 1.0);
        addPct("gathering", "ore_xp", 0.30);
        addPct("gathering", "ore_double", 0.06);
        add("gathering", "farm_xp", Kind.VALUE, 1.0, 1.0);
        addPct("gathering", "breed_twins", 0.10);
        add("gathering", "fishing_xp", Kind.VALUE, 1.0, 2.0);
        addPct("gathering", "double_catch", 0.10);
        addPct("gathering", "treasure_catch", 0.05);
        addPct("gathering", "xp_boost", 0.10);

        // Ability
        addPct("ability", "ability_power", 0.20);
        addPct("ability", "ability_cd", 0.10);
    }

    /**
     * Returns null for an unregistered id, which Skill.desc handles by leaving the value unscaled.
     */
    public static Info get(String id) { return ALL.get(id); }
    private Perks() {}
}
