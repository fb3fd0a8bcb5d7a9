// Stand-in for com.mojang.blaze3d.platform.Lighting (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.platform;

/** Light setup switches; only the last chosen setup is remembered. */
public class Lighting {
    private static String current = "level";

    public static void setupLevel() { current = "level"; }
    public static void setupNetherLevel() { current = "nether"; }
    public static void setupFor3DItems() { current = "3d_items"; }
    public static void setupForFlatItems() { current = "flat_items"; }
    public static void setupForEntityInInventory() { current = "entity_in_inventory"; }

    /** Stand-in accessor: the last light setup chosen. */
    public static String stubCurrent() { return current; }

    private Lighting() {}
}
