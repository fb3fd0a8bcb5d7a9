// Stand-in for Minecraft's LecternBlockEntity (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Holds the book lying on a lectern and the page it is open at. */
public class LecternBlockEntity extends BlockEntity implements Clearable {
    private ItemStack book = ItemStack.EMPTY;
    private int page;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    public ItemStack getBook() { return book; }

    public boolean hasBook() { return !book.isEmpty(); }

    public void setBook(ItemStack stack) {
        // Stores the stack as given. Minecraft also resolves a written book's contents and counts
        // its pages.
        this.book = stack == null ? ItemStack.EMPTY : stack;
        this.page = 0;
        setChanged();
    }



    @Override
    public void clearContent() { setBook(ItemStack.EMPTY); }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        book = tag.contains("Book") ? ItemStack.parseOptional(registries, tag.getCompound("Book")) : ItemStack.EMPTY;
        // Takes the stored page unchanged. Minecraft clamps it to the book's page range.
        page = tag.getInt("Page");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!book.isEmpty()) {
            tag.put("Book", book.save(registries));
            tag.putInt("Page", page);
        }
    }
}
