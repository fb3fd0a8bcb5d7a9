// Stand-in for net.minecraft.client.model.TridentModel (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** The trident model (a part tree without cubes, so it emits no vertices). */
public class TridentModel extends Model {
    public static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/trident.png");
    private final ModelPart root;

    public TridentModel(ModelPart root) {
        super(RenderType::entitySolid);
        this.root = root;
    }

    public ModelPart root() { return root; }

    @Override
    public void renderToBuffer(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        root.render(ps, vc, light, overlay, color);
    }
}
