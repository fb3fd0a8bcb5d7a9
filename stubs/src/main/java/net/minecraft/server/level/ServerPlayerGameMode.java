// Stand-in for net.minecraft.server.level.ServerPlayerGameMode (not the real game's code): only what the skilltree mod uses.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** How the server carries out a player's block breaking. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** A right-click on a block: RightClickBlock (cancelled: its result), the block's use (skipped when sneaking with an item), then the item's useOn. */
    public net.minecraft.world.InteractionResult useItemOn(ServerPlayer player, net.minecraft.world.level.Level level, net.minecraft.world.item.ItemStack stack,
                                                           net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        var ev = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (ev.isCanceled()) return ev.getCancellationResult();
        if (!(player.isSecondaryUseActive() && !stack.isEmpty())) {
            var r = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
            if (r.consumesAction()) return r;
        }
        return stack.isEmpty() ? net.minecraft.world.InteractionResult.PASS : stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, hand, hit));
    }

    private BlockPos destroyPos;
    private float destroyProgress;

    /** The player starts breaking the block: a creative player breaks it at once, others over the ticks that tick() counts. */
    public void startDestroyBlock(BlockPos pos) {
        destroyPos = null;
        if (player.isCreative()) destroyBlock(pos);
        else { destroyPos = pos; destroyProgress = 0; }
    }

    /** Each tick while breaking: the dig speed over the block's hardness (30 with the right tool, else 100); broken at 1. */
    public void tick() {
        if (destroyPos == null) return;
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(destroyPos);
        float hardness = state.getBlock().properties().destroyTime;
        if (state.isAir() || hardness < 0) { destroyPos = null; return; }
        destroyProgress += player.getDigSpeed(state, destroyPos) / hardness / (player.hasCorrectToolForDrops(state) ? 30 : 100);
        if (destroyProgress >= 1.0F) {
            BlockPos pos = destroyPos;
            destroyPos = null;
            destroyBlock(pos);
        }
    }

    /** BreakEvent (cancelled: the block stays), then the block goes; a survival player with the right tool gets its drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        // The held tool is not worn down here, unlike the real method, which also calls the item's
        // mineBlock.
        level.removeBlock(pos, false);
        if (!player.isCreative() && player.hasCorrectToolForDrops(state))
            Block.dropResources(state, level, pos, be, player, player.getMainHandItem());
        return true;
    }

    /** A right-click in the air: RightClickItem (cancelled: its result), then the item's use; the hand gets the stack it returns. */
    public net.minecraft.world.InteractionResult useItem(ServerPlayer player, net.minecraft.world.level.Level level, net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.InteractionHand hand) {
        var ev = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem(player, hand));
        if (ev.isCanceled()) return ev.getCancellationResult();
        var r = stack.use(level, player, hand);
        if (r.getObject() != stack) player.setItemInHand(hand, r.getObject());
        return r.getResult();
    }
}
