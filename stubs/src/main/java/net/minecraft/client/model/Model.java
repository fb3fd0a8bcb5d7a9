// Stand-in for net.minecraft.client.model.Model (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    protected final Function<ResourceLocation, RenderType> renderType;

    public Model(Function<ResourceLocation, RenderType> renderType) { this.renderType = renderType; }

    public final RenderType renderType(ResourceLocation tex) { return renderType.apply(tex); }

    public abstract void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay, int color);

    public final void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay) {
        renderToBuffer(ps, vc, light, overlay, -1);
    }
}
