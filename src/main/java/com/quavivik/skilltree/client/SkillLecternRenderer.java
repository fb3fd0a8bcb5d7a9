package com.quavivik.skilltree.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.quavivik.skilltree.BookDef;
import com.quavivik.skilltree.Books;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.EnchantTableRenderer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Draws the presented book with its cover tinted to the book's own color, or a plain vanilla book when none is chosen. */
public class SkillLecternRenderer implements BlockEntityRenderer<LecternBlockEntity> {
    // The cover texture is tinted with the book's color; the pages are drawn untinted.
    private static final ResourceLocation COVER = ResourceLocation.fromNamespaceAndPath("skilltree", "textures/entity/book_cover.png");
    private static final ResourceLocation PAGES = ResourceLocation.fromNamespaceAndPath("skilltree", "textures/entity/book_pages.png");
    private final BookModel bookModel;

    public SkillLecternRenderer(BlockEntityRendererProvider.Context ctx) {
        this.bookModel = new BookModel(ctx.bakeLayer(ModelLayers.BOOK));
    }

    @Override
    public void render(LecternBlockEntity be, float partialTick, PoseStack ps, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = be.getBlockState();
        // HAS_BOOK is read from the block state, so the record is cleared once the lectern shows
        // no book.
        if (!state.getValue(LecternBlock.HAS_BOOK)) {
            // Nothing presented — drop any book remembered for this spot.
            LecternBooks.MAP.remove(be.getBlockPos());
            return;
        }

        ps.pushPose();
        // This places the book above the lectern's slanted top, centred on the block.
        ps.translate(0.5F, 1.0625F, 0.5F);
        float rot = state.getValue(LecternBlock.FACING).getClockWise().toYRot();
        ps.mulPose(Axis.YP.rotationDegrees(-rot));         // face the way the lectern does
        ps.mulPose(Axis.ZP.rotationDegrees(67.5F));        // the tilted-open pose vanilla's lectern uses
        ps.translate(0.0F, -0.125F, 0.0F);
        // These are fixed animation values, so the book always draws in the same open pose.
        bookModel.setupAnim(0.0F, 0.1F, 0.9F, 1.2F);

        // The book id comes from the client-side lectern record.
        String id = LecternBooks.MAP.get(be.getBlockPos());
        // An id that Books does not know is treated like no id and draws the vanilla book.
        BookDef book = id == null ? null : Books.get(id);

        if (book == null) {
            // No book chosen yet: draw as vanilla — it's just a book.
            bookModel.renderToBuffer(ps,
                    EnchantTableRenderer.BOOK_LOCATION.buffer(buffers, RenderType::entitySolid), light, overlay);
        } else {
            // Both layers in one pose; only the cover is tinted.
            bookModel.renderToBuffer(ps, buffers.getBuffer(RenderType.entityCutoutNoCull(COVER)),
                light, overlay, 0xFF000000 | book.color);
            // The pages use a separate texture on the same model and pose and are drawn untinted.
            bookModel.renderToBuffer(ps, buffers.getBuffer(RenderType.entityCutoutNoCull(PAGES)),
                light, overlay);
        }

        ps.popPose();
    }
}
