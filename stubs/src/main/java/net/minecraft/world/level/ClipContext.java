// Stand-in for Minecraft's ClipContext (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, saying which blocks and fluids stop it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }



    public Entity getEntity() { return entity; }



    /**
     * Walks the unit cells the segment crosses, in order (each block counts as a full cube), and returns a hit on
     * the first cell whose block or fluid stops the ray, with the face it entered through; a miss at the end point
     * otherwise.
     */
    BlockHitResult traverse(BlockGetter level) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        int sx = Integer.signum((int) Math.signum(dx)), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dx);
        double tdy = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dy);
        double tdz = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / dz);
        double tmx = dx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? (x + 1 - from.x) : (from.x - x)) * tdx;
        double tmy = dy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? (y + 1 - from.y) : (from.y - y)) * tdy;
        double tmz = dz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? (z + 1 - from.z) : (from.z - z)) * tdz;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The start cell counts as hit "inside".
        p.set(x, y, z);
        if (stops(level, p)) return new BlockHitResult(from, nearest(-dx, -dy, -dz), p.immutable(), true);
        Direction face;
        double t;
        // Rays crossing over 4096 cells end as misses here; Minecraft has no such cap.
        for (int guard = 0; guard < 4096; guard++) {
            if (x == ex && y == ey && z == ez) break;
            if (tmx <= tmy && tmx <= tmz) {
                t = tmx; x += sx; tmx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (tmy <= tmz) {
                t = tmy; y += sy; tmy += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tmz; z += sz; tmz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) break;
            p.set(x, y, z);
            if (stops(level, p)) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face, p.immutable(), false);
            }
        }
        // The miss face points along the ray; Minecraft's points back toward the start.
        return BlockHitResult.miss(to, nearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    private boolean stops(BlockGetter level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (!s.isAir()) {
            boolean hit = switch (block) {
                case COLLIDER -> s.blocksMotion();
                case OUTLINE, VISUAL -> !s.getShape(level, pos).isEmpty();
                // Minecraft stops this mode only on blocks tagged fall_damage_resetting, not on
                // motion-blocking ones.
                case FALLDAMAGE_RESETTING -> s.blocksMotion();
            };
            if (hit) return true;
        }
        FluidState f = s.getFluidState();
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> f.isSource();
            case ANY, WATER -> fluid == Fluid.WATER ? f.is(net.minecraft.world.level.material.Fluids.WATER) : !f.isEmpty();
        };
    }

    /** The direction whose axis the vector mostly points along. */
    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
