package com.quavivik.skilltree.client;

import com.quavivik.skilltree.BookDef;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * While the hologram is viewed, solid blocks between the camera and the panel
 * are swapped to (cave) air in the client level only. The real states are kept here
 * and put back once the blocks are no longer in the way.
 */
public final class HoloOcclusion {
    /** pos → the real state that was replaced with CAVE_AIR */
    private static final Map<BlockPos, BlockState> HIDDEN = new HashMap<>();
    private static final int MAX = 400;
    /**
     * UPDATE_KNOWN_SHAPE skips neighbour shape updates so hiding a block does not reshape adjacent
     * fences, walls and similar blocks.
     */
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE; // no neighbour shape updates

    /** the block state at pos, seeing through blocks that are currently hidden */
    public static BlockState realState(BlockPos pos) {
        // A hidden block reads as its real state, not the air put in its place.
        BlockState s = HIDDEN.get(pos);
        if (s != null) return s;
        ClientLevel l = Minecraft.getInstance().level;
        return l == null ? Blocks.AIR.defaultBlockState() : l.getBlockState(pos);
    }

    private static boolean hideable(ClientLevel level, BlockPos p, BlockPos lectern) {
        if (p.equals(lectern)) return false;
        // Already hidden positions are judged by their real state, so they stay wanted instead of
        // flickering back.
        BlockState s = HIDDEN.containsKey(p) ? HIDDEN.get(p) : level.getBlockState(p);
        if (s.isAir() || s.hasBlockEntity()) return false;          // blocks with block entities stay
        return !s.getShape(level, p).isEmpty();                      // blocks with no shape are left alone
    }

    static void update(Minecraft mc, BlockPos lectern, BookDef def) {
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) return;
        Vec3 eye = mc.gameRenderer.getMainCamera().getPosition();
        Vec3 c = HoloRenderer.center(lectern);
        // Default 620x500 panel when the book is unknown; sizes are scaled by 0.004 to blocks,
        // plus margins and 34px of header.
        int w = def == null ? CharacterPainter.W : def.layout.w, h = def == null ? CharacterPainter.H : def.layout.h;
        double halfW = (w / 2.0 + TreePainter.PAD) * HoloRenderer.SCALE, halfH = ((h + TreePainter.PAD) + TreePainter.HEADER) / 2.0 * HoloRenderer.SCALE;
        // panel's horizontal axis: perpendicular to the flat centre→camera direction
        var to = new Vec3(eye.x - c.x, 0, eye.z - c.z);
        // When the camera is nearly straight above or below the centre, the flat direction is
        // undefined, so +X is used.
        Vec3 right = to.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0)
                : new Vec3(to.z, 0, -to.x).normalize();
        Set<BlockPos> want = new HashSet<>();
        int steps = 10;
        // march rays from the eye to a grid of points across the panel
        outer:
        for (int i = 0; i <= steps; i++) for (int j = 0; j <= steps; j++) {
            double u = -1 + 2 * (double) i / steps, v = -1 + 2 * (double) j / steps;
            Vec3 target = c.add(right.scale(u * halfW)).add(0, v * halfH, 0);
            Vec3 d = target.subtract(eye);
            double len = d.length();
            // 0.15-block steps; a block thinner than that along the ray can be stepped over.
            Vec3 step = d.normalize().scale(0.15);
            Vec3 at = eye; BlockPos last = null;
            for (double t = 0; t < len; t += 0.15, at = at.add(step)) {
                BlockPos bp = BlockPos.containing(at);
                if (bp.equals(last)) continue;                       // same block as the previous sample
                last = bp;
                if (hideable(level, bp, lectern)) {
                    want.add(bp.immutable());
                    // Caps the hidden set at 400 blocks; later rays are not traced at all.
                    if (want.size() >= MAX) break outer;
                }
            }
        }
        // Copies the key set because restore() removes from HIDDEN during the loop.
        for (var p : new HashSet<>(HIDDEN.keySet()))
            if (!want.contains(p)) restore(level, p);
        for (BlockPos p : want) {
            if (HIDDEN.containsKey(p)) continue;
            // Saved before being replaced so restore() can put back exactly this state. Cave air
            // stands in, so a block the server removes meanwhile (plain air) can be told apart.
            HIDDEN.put(p, level.getBlockState(p));
            level.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), FLAGS);
        }
    }

    private static void restore(ClientLevel level, BlockPos p) {
        BlockState old = HIDDEN.remove(p);
        // only undo OUR patch; if the world touched it meanwhile, the world wins
        if (old != null && level.getBlockState(p).is(Blocks.CAVE_AIR))
            level.setBlock(p, old, FLAGS);
    }

    public static void restoreAll() {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level nothing can be put back, so the saved states are dropped.
        if (level == null) { HIDDEN.clear(); return; }
        for (var p : new HashSet<>(HIDDEN.keySet())) restore(level, p);
        HIDDEN.clear();
    }

    private HoloOcclusion() {}
}
