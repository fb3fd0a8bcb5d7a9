// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Item drawing entry point; draws nothing, but keeps the built-in (BEWLR) renderer. */
public class ItemRenderer {
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;

    public ItemRenderer(BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() { return blockEntityRenderer; }

    /** The type's buffer; with a glint, vertices also go to the glint buffer. */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffers, RenderType type, boolean noEntity,
                                                     boolean withGlint) {
        return withGlint
                ? VertexMultiConsumer.create(buffers.getBuffer(noEntity ? RenderType.glint() : RenderType.entityGlintDirect()),
                        buffers.getBuffer(type))
                : buffers.getBuffer(type);
    }


    /** The stack's inventory model, through its overrides. */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        var mm = Minecraft.getInstance().getModelManager();
        BakedModel m = mm.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        BakedModel r = m.getOverrides().resolve(m, stack, level instanceof ClientLevel c ? c : null, entity, seed);
        return r == null ? mm.getMissingModel() : r;
    }

    /** As vanilla, the trident out of GUI/ground/frame is drawn by its BEWLR; item quads get their item colour. */
    public void render(ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack ps, MultiBufferSource buffers,
                       int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        // No display-context transform and no centring shift of half a block is applied before
        // drawing, unlike the game's render, which applies both to the pose first.
        if (model.isCustomRenderer() || stack.is(Items.TRIDENT) && ctx != ItemDisplayContext.GUI && ctx != ItemDisplayContext.GROUND && ctx != ItemDisplayContext.FIXED) {
            BlockEntityWithoutLevelRenderer r = IClientItemExtensions.of(stack).getCustomRenderer();
            (r == null ? blockEntityRenderer : r).renderByItem(stack, ctx, ps, buffers, light, overlay);
            return;
        }
        VertexConsumer vc = getFoilBufferDirect(buffers, RenderType.translucent(), true, stack.hasFoil());
        // Each quad yields a single vertex at the origin with only colour and light set, unlike
        // the game, which writes all four transformed vertices of a quad with UV, overlay and
        // normal.
        for (BakedQuad q : model.getQuads(null, null, null)) vc.addVertex(ps.last(), 0, 0, 0).setColor(q.isTinted()
                ? Minecraft.getInstance().getItemColors().getColor(stack, q.getTintIndex()) : -1).setLight(light);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext ctx, int light, int overlay, PoseStack ps,
                             MultiBufferSource buffers, Level level, int seed) {
        render(stack, ctx, false, ps, buffers, light, overlay, getModel(stack, level, null, seed));
    }
}
