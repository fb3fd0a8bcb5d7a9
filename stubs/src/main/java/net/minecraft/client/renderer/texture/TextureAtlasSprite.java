// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named rectangle of an atlas; u/v are computed from its pixel position. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;
    private final int x, y, width, height;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, int atlasWidth, int atlasHeight,
                              int x, int y, int width, int height) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.u0 = (float) x / atlasWidth;
        this.u1 = (float) (x + width) / atlasWidth;
        this.v0 = (float) y / atlasHeight;
        this.v1 = (float) (y + height) / atlasHeight;
    }

    public ResourceLocation atlasLocation() { return atlasLocation; }

    /** Stand-in for contents().name(): the sprite's own id. */
    public ResourceLocation getName() { return name; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }


    @Override
    public String toString() { return "TextureAtlasSprite{name='" + name + "', atlas=" + atlasLocation + "}"; }
}
