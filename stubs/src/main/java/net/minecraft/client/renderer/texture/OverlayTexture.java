// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.texture;

/** Packs the (u, v) overlay coordinates into one int; v = 10 is "no hurt flash". */
public class OverlayTexture {
    public static final int NO_WHITE_U = 0;
    public static final int RED_OVERLAY_V = 3;
    public static final int WHITE_OVERLAY_V = 10;
    public static final int NO_OVERLAY = pack(NO_WHITE_U, WHITE_OVERLAY_V);

    public static int u(float whiteOverlayProgress) { return (int) (whiteOverlayProgress * 15.0F); }

    public static int v(boolean hurt) { return hurt ? RED_OVERLAY_V : WHITE_OVERLAY_V; }

    public static int pack(int u, int v) { return u | v << 16; }

    public static int pack(float u, boolean hurt) { return pack(u(u), v(hurt)); }
}
