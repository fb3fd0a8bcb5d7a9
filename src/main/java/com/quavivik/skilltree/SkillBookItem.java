/*
 * Implements the skill book item. Each stack stores its book id in tag data, and the static
 * helpers read that id back to resolve the BookDef, its color and its name. On the server, placing
 * the book on an empty lectern passes the position and id to Network.lecternBook. Using the book
 * in hand either casts the player's chosen ability or, while sneaking, calls
 * SkillData.cycleAbility. The tooltip shows the local player's chosen ability, or the book's
 * ability list when none is chosen.
 */
package com.quavivik.skilltree;

import com.quavivik.skilltree.client.ClientHooks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SkillBookItem extends Item {

    /**
     * create writes the book id under this key and bookId reads it back, so both rely on this
     * single constant.
     */
    public static final String TAG = "Book";

    public SkillBookItem(Properties props) {
        super(props);
    }

    public static ItemStack create(BookDef book) {
        ItemStack stack = new ItemStack(SkillTreeMod.SKILL_BOOK.get());
        StackNbt.putString(stack, TAG, book.id);
        return stack;
    }

    public static String bookId(ItemStack stack) {
        // Returns null for any other item, including the empty stack an empty lectern returns, and
        // for a skill book without the tag.
        if (!(stack.getItem() instanceof SkillBookItem)) return null;
        CompoundTag tag = StackNbt.tag(stack);
        return tag.contains(TAG) ? tag.getString(TAG) : null;
    }

    public static BookDef book(ItemStack stack) {
        return Books.get(bookId(stack));
    }

    public static String bookOnLectern(Level level, BlockPos pos) {
        // Returns null when no lectern block entity is at pos.
        if (!(level.getBlockEntity(pos) instanceof LecternBlockEntity lectern)) return null;
        return bookId(lectern.getBook());
    }

    public static int color(ItemStack stack) {
        BookDef book = book(stack);
        // Unknown or untagged books fall back to a fixed color.
        return book == null ? 0x8B5A2B : book.color;
    }

    @Override
    public Component getName(ItemStack stack) {
        BookDef book = book(stack);
        return book == null ? Component.translatable("item.skilltree.skill_book")
                : book.title();
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Acts only on a lectern that holds no book; any other block passes.
        if (state.is(Blocks.LECTERN) && !state.getValue(LecternBlock.HAS_BOOK)) {
            // The id is read first because tryPlaceBook moves the book out of the held stack,
            // which may leave the hand empty.
            String id = bookId(ctx.getItemInHand());
            // If placement fails, the method returns PASS, so no network call is made.
            if (!LecternBlock.tryPlaceBook(ctx.getPlayer(), level, pos, state, ctx.getItemInHand())) {
                return InteractionResult.PASS;
            }
            // Only the server side calls Network.lecternBook.
            if (level instanceof ServerLevel serverLevel) Network.lecternBook(serverLevel, pos, id);
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client returns success without acting; all book logic runs on the server with a
        // ServerPlayer.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
        BookDef book = book(stack);
        // Sneaking cycles abilities instead of casting, but only when the book resolves.
        if (book != null && sp.isShiftKeyDown()) {
            SkillData.cycleAbility(sp, book);
            return InteractionResultHolder.sidedSuccess(stack, false);
        }
        // An unresolved book counts as having no chosen ability. The true flag sends the red
        // message to the action bar instead of chat.
        Ability ability = book == null ? null : SkillData.chosenAbility(sp, book);
        if (ability == null) {
            sp.displayClientMessage(
                    Component.translatable("msg.skilltree.no_ability").withStyle(ChatFormatting.RED), true);
        } else {
            Abilities.cast(sp, book, ability);
        }
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tip, TooltipFlag flag) {
        Level level = context.level();
        BookDef book = book(stack);
        if (book == null) {
            // String.valueOf prints null when the stack carries no id at all.
            tip.add(Component.translatable("item.skilltree.book.unknown",
                    String.valueOf(bookId(stack))).withStyle(ChatFormatting.RED));
            return;
        }
        if (!book.description.isEmpty()) {
            tip.add(book.descriptionText().copy().withStyle(ChatFormatting.ITALIC, ChatFormatting.GRAY));
        }
        tip.add(Component.translatable("item.skilltree.book.lectern").withStyle(ChatFormatting.GRAY));
        tip.add(Component.empty());
        // The chosen ability belongs to the local player, so it is read only in a client level.
        // Otherwise chosen stays null and every ability of the book is listed instead.
        Player viewer = level != null && level.isClientSide ? ClientHooks.player() : null;
        Ability chosen = viewer == null ? null : SkillData.chosenAbility(viewer, book);
        if (chosen != null) {
            tip.add(Component.translatable("item.skilltree.book.ability", chosen.title())
                    .withStyle(ChatFormatting.BLUE));
            tip.add(Component.translatable("item.skilltree.book.use").withStyle(ChatFormatting.DARK_GRAY));
            // The switch hint, with the number of learned abilities, appears only when more than
            // one has been learned.
            if (SkillData.learnedAbilities(viewer, book).size() > 1) {
                tip.add(Component.translatable("item.skilltree.book.switch",
                        SkillData.learnedAbilities(viewer, book).size()).withStyle(ChatFormatting.DARK_GRAY));
            }
        } else {
            tip.add(Component.translatable("item.skilltree.book.choose").withStyle(ChatFormatting.GRAY));
            for (Ability a : book.abilities) {
                tip.add(Component.literal("  ").append(a.title()).withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        // Advanced tooltips also show the raw book id.
        if (flag.isAdvanced()) {
            tip.add(Component.literal(book.id).withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
