// Stand-in for net.minecraft.client.resources.model.Material (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.resources.model;

import java.util.Objects;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** A texture inside an atlas. */
public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public ResourceLocation atlasLocation() { return atlasLocation; }

    public ResourceLocation texture() { return texture; }

    public RenderType renderType(Function<ResourceLocation, RenderType> renderTypeGetter) {
        return renderTypeGetter.apply(atlasLocation);
    }

    /**
     * The game wraps this buffer so UVs are remapped into the sprite's region of the atlas; this
     * stub returns the atlas buffer unwrapped.
     */
    public VertexConsumer buffer(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderTypeGetter) {
        return buffers.getBuffer(renderType(renderTypeGetter));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Material m && m.atlasLocation.equals(atlasLocation) && m.texture.equals(texture);
    }

    @Override
    public int hashCode() { return Objects.hash(atlasLocation, texture); }

    @Override
    public String toString() { return "Material{atlasLocation=" + atlasLocation + ", texture=" + texture + "}"; }
}
