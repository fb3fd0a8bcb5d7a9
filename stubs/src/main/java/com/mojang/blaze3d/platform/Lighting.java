// Stand-in for com.mojang.blaze3d.platform.Lighting (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.platform;

/** Light setup switches; only the last chosen setup is remembered. */
public class Lighting {
    private static String current = "level";

    /**
     * This stub only records a name.
     */
    public static void setupLevel() { current = "level"; }
    public static void setupFor3DItems() { current = "3d_items"; }


    private Lighting() {}
}
