// Stand-in for Minecraft's Explosion (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A plain explosion: entities within twice the radius take damage and knock-back that fall off with distance;
 * when blocks are destroyed, every block within the radius whose resistance is below the blast's remaining
 * strength there (4 x radius x (1 - distance/radius)) breaks and drops its loot.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    /**
     * Stored but never read, unlike the game's Explosion, which sets fire around blown-up blocks
     * when this is true.
     */
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public void explode() {
        explodeEntities();
        if (interactsWithBlocks()) explodeBlocks();
    }

    private void explodeEntities() {
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        for (Entity e : level.getEntities(source, box)) {
            Vec3 at = e.position();
            double dist = Math.sqrt(at.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            // There is no exposure factor here, so blocks between an entity and the centre do not
            // lower its damage as they do in the game.
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            if (!(e instanceof ItemEntity)) e.hurt(level.damageSources().explosion(source, source), damage);
            Vec3 dir = at.subtract(center);
            if (dir.lengthSqr() > 1.0E-8) {
                e.setDeltaMovement(e.getDeltaMovement().add(dir.normalize().scale(impact)));
                e.hurtMarked = true;
            }
            hitEntities.add(e);
        }
    }

    private void explodeBlocks() {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
            double d = Math.sqrt(p.distToCenterSqr(x, y, z));
            if (d > radius) continue;
            BlockState s = level.getBlockState(p);
            if (s.isAir() || s.getDestroySpeed(level, p) < 0) continue;
            float strength = 4.0F * radius * (float) (1.0 - d / radius);
            if (s.getBlock().getExplosionResistance() < strength) toBlow.add(p.immutable());
        }
        for (BlockPos p : toBlow) {
            BlockState s = level.getBlockState(p);
            // DESTROY_WITH_DECAY removes blocks with no drops here, while the game drops their
            // loot with explosion decay.
            if (blockInteraction == BlockInteraction.DESTROY)
                Block.dropResources(s, level, p, level.getBlockEntity(p), source, net.minecraft.world.item.ItemStack.EMPTY);
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean interactsWithBlocks() {
        // TRIGGER_BLOCK counts as no block interaction here, unlike the game, where every mode but
        // KEEP interacts with blocks.
        return blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY;
    }

    public Level getLevel() { return level; }


    public Vec3 center() { return new Vec3(x, y, z); }

    public float radius() { return radius; }




    public List<Entity> getHitEntities() { return hitEntities; }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
