/*
 * Measures the power of a lectern by scanning a box around it for bookshelves, lit candles and up
 * to two station blocks defined by the book. scan returns a Setup that holds the capped counts,
 * one flag per station and the positions that contributed, and Setup.power folds these into a
 * value from 0 to 15. required maps a layout node to the power it needs, and speed maps power to a
 * multiplier. The Function overload lets the same scan run against any block lookup, not only a
 * live Level.
 */
package com.quavivik.skilltree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

/**
 * แท่นอ่านหนังสือ: นับของรอบแท่นในรัศมี 3 บล็อก (สูง -1 ถึง +2):
 * ชั้นหนังสือ, เทียนที่จุดอยู่ และสถานีที่หนังสือกำหนด (สูงสุด 2 แบบ)
 * แล้วรวมเป็นพลังของแท่น.
 */
public final class Lectern {
    /**
     * Horizontal reach of the scan; the vertical reach is fixed at one block below to two above, a
     * 7 by 4 by 7 box of 196 positions that includes the lectern's own.
     */
    public static final int RADIUS = 3;
    public static final int MAX_SHELVES = 9, MAX_CANDLES = 4, MAX_POWER = 15;

    /**
     * When built by scan, stations has one flag for each of the book's first two stations, and
     * sources lists each position that counted for anything.
     */
    public record Setup(int shelves, int candles, boolean[] stations, List<BlockPos> sources) {
        /** พลังรวม สูงสุด MAX_POWER; ช่องสถานีที่หนังสือไม่ได้กำหนดนับเป็นได้แต้มแล้ว */
        public int power() {
            // With 9 shelves, 4 candles and stations {true, false} the result is 9 + 4 + 1 + 0 =
            // 14; a book with no stations adds 2 instead, so 9 shelves and 4 candles alone already
            // reach 15.
            int p = Math.min(MAX_SHELVES, shelves) + Math.min(MAX_CANDLES, candles);
            for (boolean b : stations) if (b) p++;
            return Math.min(MAX_POWER, p + (2 - stations.length));
        }

        public static Setup empty() {
            // All counts are zero and there are no station slots, so this setup's power is 2.
            return new Setup(0, 0, new boolean[0], List.of());
        }
    }

    /** นับเฉพาะเทียนที่จุดอยู่ */
    private static int candlesAt(BlockState s) {
        // Non-candle blocks and unlit candles give 0.
        if (!(s.getBlock() instanceof AbstractCandleBlock)
                || !s.hasProperty(AbstractCandleBlock.LIT) || !s.getValue(AbstractCandleBlock.LIT))
            return 0;
        // A candle block stores how many candles it holds in CANDLES; a lit candle block without
        // that property, such as a candle cake, counts as one.
        return s.hasProperty(CandleBlock.CANDLES) ? s.getValue(CandleBlock.CANDLES) : 1;
    }

    /** สแกนจริง; sources = บล็อกที่ให้พลัง */
    public static Setup scan(Level level, BlockPos pos, BookDef book) {
        return scan((BlockPos p) -> level.getBlockState(p), pos, book);
    }

    public static Setup scan(Function<BlockPos, BlockState> level, BlockPos pos, BookDef book) {
        int shelves = 0, candles = 0;
        // Only the book's first two stations are checked, and a null book means none.
        int n = book == null ? 0 : Math.min(2, book.stations.size());
        boolean[] found = new boolean[n];
        List<BlockPos> sources = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-RADIUS, -1, -RADIUS), pos.offset(RADIUS, 2, RADIUS))) {
            BlockState s = level.apply(p);
            if (s.isAir()) continue;
            // One block can count toward shelves, candles and stations at once, but it is added to
            // sources only once.
            boolean on = false;
            if (s.is(Tags.Blocks.BOOKSHELVES)) {
                shelves++;
                on = true;
            }
            int c = candlesAt(s);
            if (c > 0) {
                candles += c;
                on = true;
            }
            // แต่ละสถานีนับแค่บล็อกแรกที่เจอ
            for (int i = 0; i < n; i++) {
                // Once a station slot is found, later matching blocks add nothing for that slot.
                if (!found[i] && book.stations.get(i).matches(s)) {
                    found[i] = true;
                    on = true;
                }
            }
            // A copy is needed because betweenClosed reuses one mutable position while iterating.
            if (on) sources.add(p.immutable());
        }
        return new Setup(Math.min(MAX_SHELVES, shelves), Math.min(MAX_CANDLES, candles), found, sources);
    }

    /** พลังขั้นต่ำที่โหนดต้องใช้: ยอดต้องเต็ม, ถึงเทียร์ 2 ไม่ต้องใช้ */
    public static int required(Layout.Node node) {
        if (node.crown()) return MAX_POWER;
        // Tiers 0 to 2 need nothing; each tier beyond that adds 2, capped at 14, so tier 3 needs
        // 2, tier 5 needs 6, and tier 9 or deeper needs 14.
        return node.tier() <= 2 ? 0 : Math.min(14, (node.tier() - 2) * 2);
    }

    public static double speed(int power) {
        // Each power point removes 3 percent: power 0 gives 1.0, power 10 gives 0.7, and 15 or
        // more gives 0.55.
        return 1.0 - 0.03 * Math.min(MAX_POWER, power);
    }

    private Lectern() {
    }
}
