// Stand-in for net.minecraft.client.renderer.blockentity.EnchantTableRenderer (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;

/** Only the shared book texture and the book model are modelled (the table itself is not drawn). */
public class EnchantTableRenderer {
    public static final Material BOOK_LOCATION = new Material(
            ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"),
            ResourceLocation.withDefaultNamespace("entity/enchanting_table_book"));

    private final BookModel bookModel;

    public EnchantTableRenderer(BlockEntityRendererProvider.Context context) {
        this.bookModel = new BookModel(context.bakeLayer(ModelLayers.BOOK));
    }

    public BookModel bookModel() { return bookModel; }
}
