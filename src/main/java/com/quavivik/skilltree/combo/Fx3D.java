package com.quavivik.skilltree.combo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A small library of <b>display entities</b>. Each {@link Shape} owns a
 * Block/Item Display and lets you tween its transformation
 * ({@code start_interpolation} + {@code interpolation_duration}) to any
 * pose and any size. That one primitive covers shard showers, rings,
 * spheres, ground waves and trails.
 *
 * Spawned shapes are tracked in a live set, so displays left over (e.g. after
 * a restart) can be recognised as strays and removed.
 */
public final class Fx3D {
    /** Stamped on everything this library spawns, so strays can be recognised. */
    public static final String TAG = "fst_fx";

    /** Displays spawned and not yet killed; tagged ones missing here are strays. */
    private static final Set<UUID> LIVE = ConcurrentHashMap.newKeySet();

    /** Golden angle, rad: spreads rotations evenly at any count. */
    private static final float GOLDEN = 2.39996f;

    /**
     * Static helpers only, so the class is not meant to be instantiated.
     */
    private Fx3D() {}

    /**
     * One display. Pushes a full transformation keyframe on every call
     * (alternating the interpolation start value so each keyframe restarts the
     * tween). A block is positioned by its <i>center</i>, so the LOGICAL position
     * you state is converted to a translation (pos - R*scale/2). Items have no anchor.
     */
    public static final class Shape {
        /**
         * The Shape keeps its own copy of the pose in pos, scale and rot, and every push writes
         * the whole transformation from that copy, so later edits only need to change one field.
         */
        final Entity e;
        final boolean block;
        public final Vector3f pos = new Vector3f();
        public final Vector3f scale = new Vector3f(1, 1, 1);
        public final Quaternionf rot = new Quaternionf();
        /**
         * Counts pushes; its lowest bit sets start_interpolation on each push.
         */
        int flip;

        Shape(Entity e, boolean block) { this.e = e; this.block = block; }

        public boolean alive() { return !e.isRemoved(); }

        /** Uniform move/scale in one keyframe; returns self for chaining. */
        public Shape to(float x, float y, float z, float s, int ticks) {
            // Passing rot itself keeps the current spin, and to() skips the copy when r is rot.
            return to(x, y, z, s, s, s, rot, ticks);
        }

        /** Full pose: LOGICAL position (block centre), per-axis scale, spin - then push. */
        public Shape to(float x, float y, float z, float sx, float sy, float sz, Quaternionf r, int ticks) {
            // Calls on a removed entity return without changing the pose, so chains stay safe to
            // call after a kill.
            if (e.isRemoved()) return this;
            pos.set(x, y, z); scale.set(sx, sy, sz);
            // The incoming rotation is copied in, not kept, so the caller can reuse its quaternion
            // afterwards.
            if (r != rot) rot.set(r);
            push(ticks);
            return this;
        }

        /** Just resize in place (logical anchor kept). */
        public Shape scale(float s, int ticks) { return to(pos.x, pos.y, pos.z, s, s, s, rot, ticks); }
        /** Per-axis resize. */
        public Shape scale(float sx, float sy, float sz, int ticks) {
            return to(pos.x, pos.y, pos.z, sx, sy, sz, rot, ticks);
        }
        /** Spin in place. */
        public Shape spin(Quaternionf r, int ticks) { return to(pos.x, pos.y, pos.z, scale.x, scale.y, scale.z, r, ticks); }

        /** Give it a glow outline of the given colour. */
        public Shape glow(int rgb) {
            if (e.isRemoved()) return this;
            CompoundTag t = new CompoundTag();
            t.putInt("glow_color_override", rgb);
            merge(e, t);
            e.setGlowingTag(true);
            return this;
        }

        /** Always face the viewer. */
        public Shape billboard() {
            if (e.isRemoved()) return this;
            CompoundTag t = new CompoundTag();
            t.putString("billboard", "center");
            merge(e, t);
            return this;
        }

        /** End now. */
        public void kill() { LIVE.remove(e.getUUID()); e.discard(); }

        /**
         * The stated position is the block centre, but a block display draws from its corner, so
         * the rotated half-scale is subtracted. For example, scale 2 with no rotation at pos
         * (0,0,0) gives a translation of (-1,-1,-1). Item displays are already centred, so they
         * are not shifted.
         */
        void push(int ticks) {
            Vector3f tr = new Vector3f(pos);
            if (block) {
                // center of the scaled cube, mapped into display space
                Vector3f half = new Vector3f(scale).mul(0.5f);
                rot.transform(half);
                tr.sub(half);
            }
            CompoundTag tf = new CompoundTag();
            tf.put("translation", vec(tr.x, tr.y, tr.z));
            tf.put("left_rotation", vec(rot.x, rot.y, rot.z, rot.w));
            tf.put("scale", vec(scale.x, scale.y, scale.z));
            // The right rotation stays the identity, so all spin is carried in left_rotation.
            tf.put("right_rotation", vec(0, 0, 0, 1));
            CompoundTag t = new CompoundTag();
            t.put("transformation", tf);
            // A negative tick count is clamped to 0, which makes the pose apply at once.
            t.putInt("interpolation_duration", Math.max(0, ticks));
            // Consecutive pushes alternate 0 and -1, so the value always changes and the tween
            // restarts even when two keyframes land in the same tick.
            t.putInt("start_interpolation", (flip++ & 1) == 0 ? 0 : -1);
            merge(e, t);
        }
    }

    // --- building blocks

    private static ListTag vec(float... v) {
        ListTag l = new ListTag();
        for (float f : v) l.add(FloatTag.valueOf(f));
        return l;
    }

    private static void merge(Entity e, CompoundTag add) {
        // The entity is round-tripped through its full saved data so the merge only changes the
        // given keys; everything else it already has is kept.
        CompoundTag a = e.saveWithoutId(new CompoundTag());
        a.merge(add); // additive: leaves the rest of the saved data intact
        e.load(a);
    }

    private static Shape spawn(ServerLevel level, EntityType<?> type, Vec3 at, CompoundTag data,
                               boolean block, float s) {
        // create may return null, in which case no shape is made; callers skip nulls.
        Entity e = type.create(level);
        if (e == null) return null;
        e.moveTo(at.x, at.y, at.z, 0, 0);
        CompoundTag br = new CompoundTag();
        // Full sky and block light so the display looks the same in the dark.
        br.putInt("sky", 15); br.putInt("block", 15);
        data.put("brightness", br);
        data.putFloat("view_range", 2.0f); // render-distance multiplier
        data.putString("billboard", "fixed");
        merge(e, data);
        e.addTag(TAG);
        Shape sh = new Shape(e, block);
        sh.scale.set(s, s, s);
        // The first keyframe is pushed with 0 ticks before the entity joins the level, so it
        // appears in its start pose rather than tweening from the default.
        sh.push(0);
        // Registered as live before it is added to the level, so stray() never reports a display
        // that was just spawned.
        LIVE.add(e.getUUID());
        level.addFreshEntity(e);
        return sh;
    }

    /** Spawn an item as a display. */
    public static Shape item(ServerLevel level, Vec3 at, Item item, float scale) {
        CompoundTag it = new CompoundTag();
        it.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        // Both count keys are written so the item tag loads under either stack format.
        it.putByte("Count", (byte) 1); it.putInt("count", 1); // both the old and the new stack format
        CompoundTag d = new CompoundTag();
        d.put("item", it);
        d.putString("item_display", "fixed");
        return spawn(level, EntityType.ITEM_DISPLAY, at, d, false, scale);
    }

    /** Spawn a block as a display at {@code at}. */
    public static Shape block(ServerLevel level, Vec3 at, Block b, float scale) {
        return block(level, at, b.defaultBlockState(), scale);
    }

    /** Spawn a block display from a state; only the block's name is written,
     *  so it shows the block's default state. */
    public static Shape block(ServerLevel level, Vec3 at, BlockState st, float scale) {
        CompoundTag bs = new CompoundTag();
        // Only the block name is written, so block-state properties are dropped.
        bs.putString("Name", BuiltInRegistries.BLOCK.getKey(st.getBlock()).toString());
        CompoundTag d = new CompoundTag();
        d.put("block_state", bs);
        return spawn(level, EntityType.BLOCK_DISPLAY, at, d, true, scale);
    }

    // --- timing helpers

    /** Cull one shape after a delay (long-running effects clean themselves). */
    public static void kill(ServerLevel level, Shape s, int afterTicks) {
        if (s != null) ComboFx.later(level, afterTicks, s::kill);
    }

    /** Shrink to nothing, then cull. */
    public static void fade(ServerLevel level, Shape s, int ticks) {
        if (s == null) return;
        s.scale(0, ticks);
        // The cull comes one tick after the shrink ends, so the shrink can finish first.
        kill(level, s, ticks + 1);
    }

    public static void fadeAll(ServerLevel level, List<Shape> list, int ticks) {
        for (Shape s : list) fade(level, s, ticks);
        // The list is cleared at once, while the fades are still running; the shapes are ended by
        // the scheduled kills.
        list.clear();
    }

    // --- shard shower

    /**
     * A shower of shards that launches, falls, and fizzles. {@code what} is an
     * {@link Item}, {@link Block} or {@link BlockState}. Self-cleaning.
     */
    public static void shards(ServerLevel level, Vec3 at, Object what, int n, float size, double spread) {
        for (int i = 0; i < n; i++) {
            // Anything that is neither an Item nor a BlockState is cast to Block, so any other
            // type throws ClassCastException.
            Shape s = what instanceof Item it ? item(level, at, it, size)
                    : what instanceof BlockState bs ? block(level, at, bs, size) : block(level, at, (Block) what, size);
            if (s == null) continue;
            if (what instanceof Item) s.billboard();
            double a = level.random.nextDouble() * Math.PI * 2;
            // Each horizontal step is 0.5 to 1.5 times spread in a random direction, and the rise
            // goes 60% of the way there.
            float dx = (float) (Math.cos(a) * spread * (0.5 + level.random.nextDouble()));
            float dz = (float) (Math.sin(a) * spread * (0.5 + level.random.nextDouble()));
            Quaternionf r = new Quaternionf()
                    .rotateXYZ(level.random.nextFloat() * 6, level.random.nextFloat() * 6, level.random.nextFloat() * 6);
            // the arc: up and out fast, then down through the floor
            s.to(dx * 0.6f, (float) spread * 0.7f, dz * 0.6f, size, size, size, r, 5);                       // rise
            // The fall starts at tick 5, when the 5-tick rise ends, and lasts 8 ticks, ending at
            // tick 13.
            ComboFx.later(level, 5, () -> s.to(dx, -0.3f, dz, size * 0.6f, size * 0.6f, size * 0.6f,
                    new Quaternionf().rotateXYZ(level.random.nextFloat() * 6, level.random.nextFloat() * 6,
                            level.random.nextFloat() * 6), 8));
            // The fizzle runs from tick 13 to 16, and the kill at tick 17 comes after it ends.
            ComboFx.later(level, 13, () -> s.scale(0, 3));                                                    // fizzle
            kill(level, s, 17);
        }
    }

    // --- motion and shape

    /** Lay {@code n} copies of an item or block in a circle of radius {@code r} around {@code at}. */
    public static List<Shape> ring(ServerLevel level, Vec3 at, Object what, int n, float r, float size) {
        List<Shape> list = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            Shape s = what instanceof Item it ? item(level, at, it, size) : block(level, at, (Block) what, size);
            if (s == null) continue;
            // The shapes are spaced evenly around the circle, and each is turned to face along the
            // same angle.
            double a = i * Math.PI * 2 / n;
            s.to((float) Math.cos(a) * r, 0, (float) Math.sin(a) * r, size, size, size,
                    new Quaternionf().rotateY((float) -a), 0);
            list.add(s);
        }
        return list;
    }

    /** A block SPHERE: {@code n} zero-sized cubes, {@code blocks} cycled, all at {@code at};
     *  {@link #sphereTo} rotates each one differently so together they read as a ball. */
    public static List<Shape> sphere(ServerLevel level, Vec3 at, Block[] blocks, int n) {
        List<Shape> out = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The blocks are cycled by index, so an empty array throws here.
            Shape s = block(level, at, blocks[i % blocks.length], 0f);
            if (s != null) out.add(s);
        }
        return out;
    }

    /** Grow/move/spin a {@link #sphere} into a ball of radius {@code r} centred at (x, y, z).
     *  Each cube gets its own golden-angle offset and alternating spin, so the faces
     *  don't line up. */
    public static void sphereTo(List<Shape> ball, float x, float y, float z, float r, float spin, int ticks) {
        sphereTo(ball, x, y, z, r, r, spin, ticks);
    }

    public static void sphereTo(List<Shape> ball, float x, float y, float z, float r, float ry, float spin, int ticks) {
        // 1.62 is just under √3 (about 1.73), so a cube of side 1.62r has a half-diagonal of about
        // 1.4r.
        float side = r * 1.62f; // cube side for the given radius
        float sideY = ry * 1.62f;
        for (int i = 0; i < ball.size(); i++) {
            // The golden-angle step keeps the cubes from lining up at any count, and even and odd
            // cubes spin in opposite directions at different rates.
            Quaternionf q = new Quaternionf()
                    .rotateY(spin * (i % 2 == 0 ? 1f : -0.7f) + i * GOLDEN)
                    .rotateX(i * 0.61f)
                    .rotateZ(i * 0.37f);
            ball.get(i).to(x, y, z, side, sideY, side, q, ticks);
        }
    }

    // --- ground ring

    /** {@code n} zero-sized plates for a ring; {@link #ringTo} lays them end to end
     *  around a circle. */
    public static List<Shape> ring(ServerLevel level, Vec3 at, Block b, int n) {
        List<Shape> out = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            Shape s = block(level, at, b, 0f);
            if (s != null) out.add(s);
        }
        return out;
    }

    /** Seat a {@link #ring} at radius {@code r}, {@code y} up, turned by {@code spin} and tilted
     *  {@code tilt} rad off level (0 = flat on the ground).
     *  {@code thick} is the band's radial width and {@code height} its vertical extent. */
    public static void ringTo(List<Shape> ring, float r, float thick, float height, float y, float spin, float tilt, int ticks) {
        int n = ring.size();
        if (n == 0) return;
        // each plate a bit longer than its share of the circumference so the circle seals
        float seg = (float) (2 * Math.PI * Math.max(r, 0.05f) / n) * 1.12f;
        Quaternionf t = new Quaternionf().rotateX(tilt);
        for (int i = 0; i < n; i++) {
            double a = spin + i * 2 * Math.PI / n;
            Vector3f p = t.transform(new Vector3f((float) Math.cos(a) * r, 0, (float) Math.sin(a) * r));
            // plate long axis (X) along the circle, then the tilt
            Quaternionf q = new Quaternionf(t).rotateY((float) -(a + Math.PI / 2));
            ring.get(i).to(p.x, y + p.y, p.z, seg, height, thick, q, ticks);
        }
    }

    /** A ground wave: starts small at {@code at}, grows out to {@code rMax} over
     *  {@code ticks}, then thins out and is culled. Self-cleaning. */
    public static void wave(ServerLevel level, Vec3 at, Block b, float rMax, int ticks, float height) {
        // A larger wave gets more plates (64 rather than 36) so the seams stay closed at a wide
        // radius.
        List<Shape> ring = ring(level, at, b, rMax > 40 ? 64 : 36);
        // start small
        ringTo(ring, 0.3f, 0.4f, height, 0f, 0f, 0f, 0);
        // one keyframe grows and spreads together
        ComboFx.later(level, 1, () -> ringTo(ring, rMax, Math.max(0.4f, rMax * 0.06f),
                height, 0f, 0.3f, 0f, ticks));
        // then a little further out while thinning to nothing
        ComboFx.later(level, ticks + 1, () -> ringTo(ring, rMax * 1.08f, 0.05f, 0.02f,
                0f, 0.35f, 0f, 6));
        // The kill comes after the 6-tick thinning keyframe that starts at ticks+1, so it finishes
        // first.
        for (Shape s : ring) kill(level, s, ticks + 8);
    }

    /** A flash: a small {@link #sphere} that grows to radius {@code r} over {@code grow}
     *  ticks while spinning, holds for {@code hold} ticks, then shrinks away. Self-cleaning. */
    public static void flash(ServerLevel level, Vec3 at, Block b, float r, int grow, int hold) {
        List<Shape> ball = sphere(level, at, new Block[]{b}, 5);
        sphereTo(ball, 0, 0, 0, 0.1f, 0f, 0);
        ComboFx.later(level, 1, () -> sphereTo(ball, 0, 0, 0, r, 0.6f, grow));
        ComboFx.later(level, 1 + grow + hold, () -> sphereTo(ball, 0, 0, 0, 0f, 1.2f, 6));
        // The kill comes after the 6-tick shrink that starts at 1+grow+hold, ending at
        // grow+hold+7, so it finishes first.
        for (Shape s : ball) kill(level, s, grow + hold + 9);
    }

    // --- particles alongside

    /** A shower of particles at {@code at}. */
    public static void sparks(ServerLevel level, ParticleOptions p, Vec3 at, int n, double spread, double speed) {
        level.sendParticles(p, at.x, at.y, at.z, n, spread, spread, spread, speed);
    }

    /** One block chip that rises a little, tumbles, and shrinks to nothing over {@code life}
     *  ticks, then is culled. Self-cleaning. */
    public static void trail(ServerLevel level, Vec3 start, Block b, float size, int life) {
        Shape s = block(level, start, b, size);
        if (s == null) return;
        s.to(0, 0, 0, size, size, size, new Quaternionf().rotateXYZ(
                level.random.nextFloat() * 6, level.random.nextFloat() * 6, 0), 0);
        // The start pose is pushed at once; the rise is pushed one tick later so that the two
        // keyframes tween from one to the other.
        ComboFx.later(level, 1, () -> s.to(0, 0.3f, 0, 0, 0, 0,
                new Quaternionf().rotateXYZ(2, 3, 1), life));
        kill(level, s, life + 2);
    }

    /** Is this a display the library spawned but no longer tracks? */
    public static boolean stray(Entity e) {
        // After a restart the live set is empty, so every tagged display left in the world counts
        // as a stray.
        return e.getTags().contains(TAG) && !LIVE.contains(e.getUUID());
    }
}
