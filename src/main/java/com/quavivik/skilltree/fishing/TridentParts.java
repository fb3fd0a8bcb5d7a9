/*
 * Gives part-built tridents their effects through server-side event handlers, reading the grip and
 * prongs from the thrown or held stack via RodParts. When a trident carrying the rod tag joins a
 * level, it gets one repair roll and has its loyalty raised. Its look is sent to nearby clients,
 * and it goes into a weak watch set if it has prongs. Each level tick scans that set, and once a
 * prong's condition is met it rolls a loot table and hands the catch to the owner. Release,
 * incoming-damage, impact and attribute events handle the grip's riptide, the parry, damage
 * changes, the amethyst shatter, the nautilus multiplier and extra reach, while a static flag
 * keeps the shatter blast from recursing.
 */
package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.Network;
import com.quavivik.skilltree.PerkEvents;
import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.combo.ComboFx;

import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The prongs and the grip in action. Prongs pull a flying trident back to the
 * caster's hand already carrying its catch; the grip changes how you throw and
 * what you hit.
 */
public class TridentParts {
        /**
         * Registry keys for the loot tables that the prongs roll. The end and lava tables use this
         * mod's namespace, and water uses the vanilla fishing table. Each key is only resolved
         * against the server's loot tables when roll runs.
         */
        static final net.minecraft.resources.ResourceKey<LootTable> END_LOOT =
            key("skilltree", "gameplay/trident_end");
        static final net.minecraft.resources.ResourceKey<LootTable> LAVA_LOOT =
            key("skilltree", "gameplay/lava_fishing");
        static final net.minecraft.resources.ResourceKey<LootTable> WATER_LOOT =
            key("minecraft", "gameplay/fishing");

        /**
         * Only builds the key from a namespace and path in the loot-table registry. Nothing here
         * checks that a table exists at that location.
         */
        private static net.minecraft.resources.ResourceKey<LootTable> key(String ns, String path) {
                return net.minecraft.resources.ResourceKey.create(
                        Registries.LOOT_TABLE,
                        ResourceLocation.fromNamespaceAndPath(ns, path));
        }

        // thrown tridents with prongs, scanned each level tick
        private static final java.util.Set<ThrownTrident> WATCH = Collections
                        .newSetFromMap(new java.util.WeakHashMap<>());
        // re-entrancy guard for the amethyst shatter's indirectMagic blast
        private static boolean shattering;

        /**
         * Logs the throwable with its stack trace instead of rethrowing it, so a fault inside a
         * handler is reported and the event itself goes on.
         */
        private static void fail(String where, Throwable t) {
                SkillTreeMod.LOGGER.error("SkillTree: trident error in " + where, t);
        }

        /**
         * Reads AbstractArrow's private pickupItemStack field by reflection. It returns the stack
         * object the entity holds, not a copy, so edits such as the repair in onJoin change the
         * item the trident later gives back. A null field becomes EMPTY, so callers can test the
         * result without a null check.
         */
        public static ItemStack stackOf(ThrownTrident t) {
                ItemStack st = ObfuscationReflectionHelper.getPrivateValue(
                                net.minecraft.world.entity.projectile.AbstractArrow.class, t,
                                "pickupItemStack");
                return st == null ? ItemStack.EMPTY : st;
        }

        /**
         * Fetches the static ID_LOYALTY accessor by reflection, passing a null instance because
         * the field is static, and reads the synced byte through it. If the accessor can't be
         * found, the level counts as 0.
         */
        static int loyalty(ThrownTrident t) {
                EntityDataAccessor<Byte> acc = ObfuscationReflectionHelper.getPrivateValue(
                                ThrownTrident.class, null, "ID_LOYALTY");
                return acc == null ? 0 : t.getEntityData().get(acc);
        }

        /**
         * Writes through the same accessor into the entity's synced data, narrowing the int to a
         * byte. When the accessor is missing, the call does nothing.
         */
        static void setLoyalty(ThrownTrident t, int lvl) {
                EntityDataAccessor<Byte> acc = ObfuscationReflectionHelper.getPrivateValue(
                                ThrownTrident.class, null, "ID_LOYALTY");
                if (acc != null)
                        t.getEntityData().set(acc, (byte) lvl);
        }

        /**
         * Returns null for any item that is not a trident, so every part check below can compare
         * against null or one specific part without testing the item type first.
         */
        static RodParts.Part prongs(ItemStack st) {
                return RodParts.isTrident(st) ? RodParts.part(st, RodParts.Place.PRONGS) : null;
        }

        static RodParts.Part grip(ItemStack st) {
                return RodParts.isTrident(st) ? RodParts.part(st, RodParts.Place.GRIP) : null;
        }

        /** A copy of the stack's rod tag, sent to clients for the thrown trident's look. */
        public static CompoundTag look(ItemStack st) {
                CompoundTag t = StackNbt.element(st, "SkillTreeRod");
                return t == null ? new CompoundTag() : t.copy();
        }

        /** Bonus lines for the grip and the prongs. */
        public static void tooltip(ItemStack st, List<Component> lines) {
                // Netherite and wool grips get no generic bonus line. Wool shows a tenderness line
                // instead, and any prong adds its own line keyed by the part's id.
                RodParts.Part g = grip(st);
                RodParts.Part p = prongs(st);
                if (g != null && g != RodParts.Part.NETHERITE_GRIP && g != RodParts.Part.WOOL_GRIP) {
                        lines.add(Component.translatable("rodpart.skilltree.bonus." + g.id())
                                        .withStyle(ChatFormatting.DARK_AQUA));
                }
                if (g == RodParts.Part.WOOL_GRIP) {
                        lines.add(Component.translatable("rodpart.skilltree.bonus.tenderness")
                                        .withStyle(ChatFormatting.LIGHT_PURPLE));
                }
                if (p != null) {
                        lines.add(Component.translatable("rodpart.skilltree.bonus." + p.id())
                                        .withStyle(ChatFormatting.DARK_AQUA));
                }
        }

        /**
         * A part-built trident enters the world: once per trident it may win back a
         * durability point, prongs get watched, grip and specs raise loyalty, and
         * nearby clients get its look.
         */
        @SubscribeEvent
        public void onJoin(EntityJoinLevelEvent e) {
                // Runs only on the server and only for thrown tridents.
                if (e.getLevel().isClientSide() || !(e.getEntity() instanceof ThrownTrident tt))
                        return;
                try {
                        ItemStack st = stackOf(tt);
                        // Tridents without the rod tag are left untouched, so they never get a
                        // look packet, a loyalty change or a place in the watch set.
                        if (StackNbt.element(st, "SkillTreeRod") == null)
                                return;
                        CompoundTag data = tt.getPersistentData();
                        // The flag lives in the entity's persistent data, so the repair roll
                        // happens once per trident entity, even if the same entity joins a level
                        // again.
                        if (!data.getBoolean("SkillTreeParts")) {
                                data.putBoolean("SkillTreeParts", true);
                                // Only a damaged stack can win the point back, and saveChance is
                                // the probability: a chance of 0.25 repairs one point on about one
                                // throw in four.
                                if (st.isDamaged() && tt.level().random.nextDouble() < RodParts.saveChance(st)) {
                                        // This changes the stack the entity carries, so the
                                        // repaired damage comes back with the trident.
                                        st.setDamageValue(st.getDamageValue() - 1);
                                }
                        }
                        // Only pronged tridents are scanned each tick. The set holds entities
                        // weakly, so an entity that is dropped and collected leaves the set even
                        // if it was never marked removed.
                        if (prongs(st) != null)
                                WATCH.add(tt);
                        // Loyalty is only ever raised here, never lowered. For example, a trident
                        // with loyalty 1 and an echo grip goes to 2, then a spec loyalty of 3
                        // lifts it to 3, while a spec loyalty of 1 leaves it at 2.
                        if (grip(st) == RodParts.Part.ECHO_GRIP && loyalty(tt) < 2)
                                setLoyalty(tt, 2);
                        if (RodSpecs.loyalty(st) > loyalty(tt))
                                setLoyalty(tt, RodSpecs.loyalty(st));
                        // The client-side return above guarantees the cast. Players within 128
                        // blocks get the look as soon as the trident appears.
                        Network.toNear((net.minecraft.server.level.ServerLevel) tt.level(),
                                        tt.getX(), tt.getY(), tt.getZ(), 128,
                                        new Network.TridentLook(tt.getId(), look(st)));
                } catch (Throwable t) {
                        // Any throwable, including reflection failures, is logged, and the trident
                        // goes on without whatever steps had not yet run.
                        fail("join", t);
                }
        }

        /** Send the look to whoever starts tracking the trident. */
        @SubscribeEvent
        public void onTrack(net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking e) {
                // Covers players who start tracking the trident after the join broadcast, such as
                // those coming into range later. Only a server player can be sent the packet.
                if (!(e.getTarget() instanceof ThrownTrident tt)
                                || !(e.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp))
                        return;
                ItemStack st = stackOf(tt);
                if (StackNbt.element(st, "SkillTreeRod") != null)
                        Network.sendTo(sp, new Network.TridentLook(tt.getId(), look(st)));
        }

        /** Prong scans: end-clear, lava, water-and-loyal. */
        @SubscribeEvent
        public void onLevelTick(net.neoforged.neoforge.event.tick.LevelTickEvent.Post e) {
                // The event fires once per level each tick, and the early return skips all work
                // while nothing is watched.
                if (e.getLevel().isClientSide() || WATCH.isEmpty())
                        return;
                // Iterates a snapshot because tickProngs can remove entries through bringBack
                // while the loop is running.
                for (ThrownTrident tt : new java.util.ArrayList<>(WATCH)) {
                        if (tt.isRemoved()) {
                                WATCH.remove(tt);
                                continue;
                        }
                        // A trident is scanned only during its own level's tick, so it is handled
                        // once per tick even though every level fires this event.
                        if (tt.level() != e.getLevel())
                                continue;
                        try {
                                tickProngs((ServerLevel) e.getLevel(), tt);
                        } catch (Throwable t) {
                                // A trident whose scan throws is dropped from the watch set, so
                                // the same error isn't logged on every following tick.
                                WATCH.remove(tt);
                                fail("prongs", t);
                        }
                }
        }

        /**
         * Checks one watched trident against its prong's trigger. The trigger fires at most once
         * per entity, and afterwards the trident stays in the set but is skipped.
         */
        private static void tickProngs(ServerLevel level, ThrownTrident tt) {
                ItemStack st = stackOf(tt);
                RodParts.Part p = prongs(st);
                CompoundTag data = tt.getPersistentData();
                // The Looted flag is set before the catch is handed out. A trident whose owner is
                // gone or offline at that moment still counts as looted and never tries again.
                if (p == null || data.getBoolean("Looted"))
                        return;
                switch (p) {
                        // void-bound aim: the trident falling clear of the island
                        case PURPUR_PRONGS -> {
                                // Fires once the trident falls more than 6 blocks below the
                                // minimum build height, and only with some loyalty. With a minimum
                                // of 0, that means a Y below -6.
                                if (level.dimension() == Level.END && tt.getY() < level.getMinBuildHeight() - 6
                                                && loyalty(tt) > 0) {
                                        data.putBoolean("Looted", true);
                                        bringBack(level, tt, st, END_LOOT);
                                }
                        }
                        // hooks that only find hot hauls
                        case NETHERITE_PRONGS -> {
                                // Lava needs no loyalty, and the first tick the trident is in lava
                                // triggers the haul.
                                if (tt.isInLava()) {
                                        data.putBoolean("Looted", true);
                                        bringBack(level, tt, st, LAVA_LOOT);
                                }
                        }
                        // tines that raise a fishing catch along with the trident
                        case PRISMARINE_PRONGS -> {
                                // Unlike the other two, this keeps the trident in the world. Only
                                // the rolled items are thrown toward the owner, and only if the
                                // owner is a server player.
                                if (tt.isInWater() && loyalty(tt) > 0) {
                                        data.putBoolean("Looted", true);
                                        if (tt.getOwner() instanceof ServerPlayer sp) {
                                                for (ItemStack s : roll(level, tt, st, WATER_LOOT)) {
                                                        PerkEvents.throwToPlayer(sp, tt, s);
                                                }
                                                level.sendParticles(ParticleTypes.BUBBLE_POP,
                                                                tt.getX(), tt.getY(), tt.getZ(),
                                                                20, 0.3, 0.3, 0.3, 0.05);
                                                level.playSound(null, tt.getX(), tt.getY(), tt.getZ(),
                                                                SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.PLAYERS,
                                                                1F, 1.2F);
                                        }
                                }
                        }
                        default -> { /* no catch effect */ }
                }
        }

        /**
         * Builds a fishing loot context from the trident's position as origin, the stack as the
         * tool and the trident as this-entity. The owner's luck weights the roll, or 0 when the
         * owner is not a player. The table is looked up in the server's reloadable registries each
         * time it is rolled.
         */
        private static java.util.List<ItemStack> roll(ServerLevel level, ThrownTrident tt,
                        ItemStack tool, net.minecraft.resources.ResourceKey<LootTable> table) {
                float luck = tt.getOwner() instanceof net.minecraft.world.entity.player.Player pl
                                ? pl.getLuck()
                                : 0F;
                LootParams params = new LootParams.Builder(level)
                                .withParameter(LootContextParams.ORIGIN, tt.position())
                                .withParameter(LootContextParams.TOOL, tool)
                                .withParameter(LootContextParams.THIS_ENTITY, tt)
                                .withLuck(luck)
                                .create(LootContextParamSets.FISHING);
                return level.getServer()
                                .reloadableRegistries()
                                .getLootTable(table)
                                .getRandomItems(params);
        }

        private static void bringBack(ServerLevel level, ThrownTrident tt, ItemStack st,
                        net.minecraft.resources.ResourceKey<LootTable> table) {
                // Nothing happens when the owner is not a live server player, and the trident
                // stays in the world. The caller has already set Looted, so this trident gets no
                // second chance.
                if (!(tt.getOwner() instanceof ServerPlayer sp) || !sp.isAlive())
                        return;
                java.util.List<ItemStack> loot = roll(level, tt, st, table);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                                tt.getX(), tt.getY(), tt.getZ(), 30, 0.3, 0.3, 0.3, 0.05);
                // A copy is given because the original stack belongs to the entity discarded
                // below. A trident that can't be picked up returns only its loot.
                if (tt.pickup == net.minecraft.world.entity.projectile.AbstractArrow.Pickup.ALLOWED)
                        give(sp, st.copy()); // only a pickable trident comes back as an item
                for (ItemStack it : loot)
                        give(sp, it);
                sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                                SoundEvents.TRIDENT_RETURN, SoundSource.PLAYERS, 1F, 1F);
                // The trident is discarded and unwatched in the same step. The removal is fine
                // inside onLevelTick's loop because that loop walks a snapshot.
                tt.discard();
                WATCH.remove(tt);
        }

        /**
         * Inventory.add returns false when not all of the stack fits. Whatever remains of the
         * stack is then dropped at the player.
         */
        private static void give(ServerPlayer sp, ItemStack it) {
                if (!sp.getInventory().add(it))
                        sp.drop(it, false);
        }

        /**
         * Turtle grip never throws; sticky grip, held at least 10 ticks in water or
         * rain (or wherever riptide works anyway), launches a riptide instead.
         */
        @SubscribeEvent
        public void onRelease(LivingEntityUseItemEvent.Stop e) {
                // Only players are handled, and stacks without a grip are left to vanilla.
                if (!(e.getEntity() instanceof Player p))
                        return;
                ItemStack st = e.getItem();
                RodParts.Part g = grip(st);
                if (g == null)
                        return;
                try {
                        if (g == RodParts.Part.TURTLE_GRIP) {
                                // Cancelling the release means a turtle-grip trident is never
                                // thrown, no matter how long it was held.
                                e.setCanceled(true); // the parry is a stance, not a throw
                        } else if (g == RodParts.Part.STICKY_GRIP) {
                                // Ticks held is the full use duration minus what remains. For
                                // example, 72000 minus 71985 remaining gives 15 ticks, which is
                                // enough, while 9 ticks returns without cancelling, so the normal
                                // throw goes ahead.
                                int used = st.getUseDuration(p) - e.getDuration();
                                // Outside water and rain, the launch happens only when ComboFx
                                // allows riptide anywhere for this stack and level.
                                if (used < 10 || (!p.isInWaterOrRain() && !ComboFx.riptideAnywhere(st, p.level())))
                                        return;
                                // Cancelling stops the vanilla release, so the trident stays in
                                // hand instead of being thrown.
                                e.setCanceled(true);
                                riptide(p, st);
                        }
                } catch (Throwable t) {
                        fail("release", t);
                }
        }

        // Riptide launch at a fixed level II, with the durability roll.
        private static void riptide(Player p, ItemStack st) {
                // Follows the vanilla riptide math with a fixed level of 2. The force is 3 × (1 +
                // 2) / 4 = 2.25.
                int riptideLevel = 2;
                float yaw = p.getYRot();
                float pitch = p.getXRot();
                // Builds the look direction from yaw and pitch. Yaw 0 and pitch 0 give (0, 0, 1),
                // and pitch −90 gives (0, 1, 0), which is straight up.
                float x = -Mth.sin(yaw * (float) (Math.PI / 180)) * Mth.cos(pitch * (float) (Math.PI / 180));
                float y = -Mth.sin(pitch * (float) (Math.PI / 180));
                float z = Mth.cos(yaw * (float) (Math.PI / 180)) * Mth.cos(pitch * (float) (Math.PI / 180));
                float len = Mth.sqrt(x * x + y * y + z * z);
                float force = 3F * ((1F + riptideLevel) / 4F);
                // Dividing by len normalizes the direction, so the push always has length 2.25
                // whatever the angles.
                p.push(x * force / len, y * force / len, z * force / len);
                // Starts a 20-tick spin attack dealing 8 damage, tied to this stack.
                p.startAutoSpinAttack(20, 8F, st);
                // Like vanilla riptide, a grounded player is first moved up about 1.2 blocks.
                if (p.onGround())
                        p.move(MoverType.SELF, new Vec3(0, 1.1999999284744263, 0));
                // The sound and the durability roll run only on the server.
                if (!p.level().isClientSide) {
                        p.level().playSound(null, p, SoundEvents.TRIDENT_RIPTIDE_2.value(),
                                        SoundSource.PLAYERS, 1F, 1F);
                        // Durability is lost only when the roll meets or beats the save chance. A
                        // chance of 0.3 spares about three launches in ten.
                        if (p.getRandom().nextDouble() >= RodParts.saveChance(st))
                                st.hurtAndBreak(1, p, LivingEntity.getSlotForHand(p.getUsedItemHand()));
                }
        }

        /**
         * Held turtle grip: a parry. After 5 ticks of use it blocks hits from the
         * front, like a shield, unless the damage bypasses shields.
         */
        @SubscribeEvent
        public void onAttacked(LivingIncomingDamageEvent e) {
                if (!(e.getEntity() instanceof Player p) || p.level().isClientSide)
                        return;
                // The parry works only while the item is being used, that is, held in the raised
                // stance.
                if (!p.isUsingItem())
                        return;
                ItemStack use = p.getUseItem();
                // The grip must have been held for 5 ticks, so a hit that lands right as the
                // player raises the trident still gets through.
                if (grip(use) != RodParts.Part.TURTLE_GRIP || p.getTicksUsingItem() < 5)
                        return;
                net.minecraft.world.damagesource.DamageSource src = e.getSource();
                if (src.is(net.minecraft.tags.DamageTypeTags.BYPASSES_SHIELD))
                        return;
                // Damage with no source position can't be judged front or back, so it is never
                // blocked.
                Vec3 from = src.getSourcePosition();
                if (from == null)
                        return;
                // Flattens the vector from the source to the player onto the horizontal plane.
                // Facing +z with the attacker 5 blocks ahead gives a direction of (0, 0, −1) and a
                // dot of −1, so the hit is blocked. A source straight overhead normalizes to zero,
                // gives a dot of 0 and goes through.
                Vec3 dir = from.vectorTo(p.position());
                dir = new Vec3(dir.x, 0, dir.z).normalize();
                if (dir.dot(p.getViewVector(1F)) >= 0)
                        return; // hit from behind or the side
                // Cancelling drops the whole hit, not part of it.
                e.setCanceled(true);
                p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1F,
                                0.8F + p.getRandom().nextFloat() * 0.4F);
                // push the attacker back
                if (src.getDirectEntity() instanceof LivingEntity att)
                        att.knockback(0.5, p.getX() - att.getX(), p.getZ() - att.getZ());
                // Only hits of 3 or more wear the trident, and even then the save chance can spare
                // it.
                if (e.getAmount() >= 3F && p.getRandom().nextDouble() >= RodParts.saveChance(use))
                        use.hurtAndBreak(1, p, LivingEntity.getSlotForHand(p.getUsedItemHand()));
        }

        /**
         * Struck by a part-built trident, thrown or held: blaze grip ignites, then
         * part, spec and combo damage, the amethyst shatter, and the nautilus
         * bonus, larger when the owner is underwater.
         */
        @SubscribeEvent
        public void onHurt(LivingIncomingDamageEvent e) {
                try {
                        // The stack starts as EMPTY, so hits by anything other than a trident or a
                        // direct player attack fall through the checks below.
                        Entity direct = e.getSource().getDirectEntity();
                        ItemStack st = ItemStack.EMPTY;
                        Entity owner = null;
                        if (direct instanceof ThrownTrident tt) {
                                st = stackOf(tt);
                                owner = tt.getOwner();
                        } else if (direct instanceof Player pl && e.getSource().getEntity() == pl) {
                                st = pl.getMainHandItem(); // melee hit with the held trident
                                owner = pl;
                        }
                        // Blaze ignition comes before the empty check. Because grip of an empty
                        // stack is null, the order makes no difference to non-trident hits.
                        if (grip(st) == RodParts.Part.BLAZE_GRIP)
                                e.getEntity().igniteForSeconds(5F);
                        if (st.isEmpty())
                                return;
                        // Damage is chained, with parts, then specs, then combos each taking the
                        // previous result. For example, diamond prongs turn 8 into 11 before the
                        // specs see it.
                        e.setAmount(partHit(e.getEntity(), st, owner, e.getAmount()));
                        e.setAmount(RodSpecs.tridentHit(e.getEntity(), st, owner, direct, e.getAmount()));
                        e.setAmount(ComboFx.tridentHit(e.getEntity(), st, owner, direct, e.getAmount()));
                        // amethyst prongs: the struck shatters, and the shards burst
                        if (prongs(st) == RodParts.Part.AMETHYST_PRONGS && !shattering
                                        && owner instanceof net.minecraft.world.entity.LivingEntity src) {
                                // The flag is raised before hurting neighbours because each hurt
                                // fires this handler again with the same trident. Without it,
                                // every neighbour would shatter its own neighbours in turn. Those
                                // nested hits still go through partHit, the specs, the combos,
                                // blaze ignition and the nautilus multiplier, so only the shatter
                                // itself is skipped.
                                shattering = true;
                                try {
                                        net.minecraft.world.entity.LivingEntity t = e.getEntity();
                                        // Living non-players within 3 blocks of the struck
                                        // entity's box each take 4 indirect magic damage. The
                                        // struck entity and the owner are left out.
                                        for (net.minecraft.world.entity.LivingEntity o : t.level()
                                                        .getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class,
                                                                        t.getBoundingBox().inflate(3),
                                                                        x -> x != t && x != src && x.isAlive()
                                                                                        && !(x instanceof Player))) {
                                                o.hurt(t.damageSources().indirectMagic(direct, src), 4F);
                                        }
                                        if (t.level() instanceof ServerLevel sl) {
                                                sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                                                                ParticleTypes.BLOCK,
                                                                net.minecraft.world.level.block.Blocks.AMETHYST_BLOCK
                                                                                .defaultBlockState()),
                                                                t.getX(), t.getY() + 1, t.getZ(), 30, 1.2, 0.6, 1.2, 0.1);
                                                sl.playSound(null, t.getX(), t.getY(), t.getZ(),
                                                                SoundEvents.AMETHYST_CLUSTER_BREAK,
                                                                SoundSource.PLAYERS, 1F, 1F);
                                        }
                                } finally {
                                        // The finally block clears the flag even when a nested
                                        // hurt throws, so later hits can shatter again.
                                        shattering = false;
                                }
                        }
                        if (prongs(st) != RodParts.Part.NAUTILUS_PRONGS)
                                return;
                        boolean under = owner != null
                                        && owner.isEyeInFluid(net.minecraft.tags.FluidTags.WATER);
                        // The nautilus multiplier comes last in the chain. For example, 10 damage
                        // becomes 26 when the owner's eyes are underwater and 14 otherwise.
                        e.setAmount(e.getAmount() * (under ? 2.6F : 1.4F));
                } catch (Throwable t) {
                        // Any failure anywhere in this handler is logged under this one label.
                        fail("nautilus", t);
                }
        }

        /** Hands server-side trident impacts to the combo effects. */
        @SubscribeEvent
        public void onImpact(net.neoforged.neoforge.event.entity.ProjectileImpactEvent e) {
                // Only server-side trident impacts are passed on, and a failing combo is logged
                // without cancelling the impact.
                if (!(e.getProjectile() instanceof ThrownTrident tt) || tt.level().isClientSide())
                        return;
                try {
                        ComboFx.tridentImpact(tt, e.getRayTraceResult());
                } catch (Throwable t) {
                        fail("impact", t);
                }
        }

        /** On-hit grip and prong effects; returns the adjusted damage. */
        static float partHit(net.minecraft.world.entity.LivingEntity t, ItemStack st, Entity owner, float amount) {
                // Applies grip effects first and prong effects second. Only diamond prongs change
                // the returned damage, and every other branch works through side effects on the
                // target or the area.
                RodParts.Part g = grip(st);
                RodParts.Part p = prongs(st);
                Level level = t.level();
                // copper grip: in rain or thunder the strike calls lightning
                if (g == RodParts.Part.COPPER_GRIP && level instanceof ServerLevel sl
                                && (sl.isRainingAt(t.blockPosition()) || sl.isThundering())) {
                        net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT
                                        .create(sl);
                        if (bolt != null) {
                                bolt.moveTo(t.getX(), t.getY(), t.getZ());
                                if (owner instanceof ServerPlayer sp)
                                        bolt.setCause(sp);
                                sl.addFreshEntity(bolt);
                        }
                }
                // frost grip: deep chill — freezing plus a hard slow
                if (g == RodParts.Part.FROST_GRIP) {
                        // Frozen ticks are raised to at least 300 and never lowered, so a target
                        // that is already more frozen keeps its own count.
                        t.setTicksFrozen(Math.max(t.getTicksFrozen(), 300));
                        // Applies Slowness with amplifier 2, which is level III, for 80 ticks.
                        t.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                        net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 80, 2));
                        if (level instanceof ServerLevel sl)
                                sl.sendParticles(ParticleTypes.SNOWFLAKE, t.getX(), t.getY() + 1,
                                                t.getZ(), 20, 0.4, 0.5, 0.4, 0.02);
                }
                if (g == RodParts.Part.GILDED_GRIP)
                        t.getPersistentData().putLong("FSTGoldXp", level.getGameTime());
                // Without prongs, only the grip effects above apply and the damage is returned
                // unchanged.
                if (p == null)
                        return amount;
                switch (p) {
                        // levitation tines: the struck target rises
                        case SHULKER_PRONGS -> t.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                        net.minecraft.world.effect.MobEffects.LEVITATION, 50, 0));
                        // Applies Wither with amplifier 1, which is level II, for 100 ticks.
                        case WITHER_PRONGS -> t.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                        net.minecraft.world.effect.MobEffects.WITHER, 100, 1));
                        case GLOW_PRONGS -> {
                                // Every living non-player within 8 blocks of the target's box
                                // glows for 200 ticks, including the target itself.
                                for (net.minecraft.world.entity.LivingEntity o : level
                                                .getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class,
                                                                t.getBoundingBox().inflate(8),
                                                                x -> x.isAlive() && !(x instanceof Player))) {
                                        o.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                                                        net.minecraft.world.effect.MobEffects.GLOWING, 200, 0));
                                }
                        }
                        // A flat bonus added after the grip effects. For example, 8 becomes 11.
                        case DIAMOND_PRONGS -> amount += 3F;
                        default -> { /* other prongs act elsewhere */ }
                }
                return amount;
        }

        /** Extra entity reach for an extended grip held in the main hand. */
        private static final ResourceLocation REACH_ID = ResourceLocation.fromNamespaceAndPath("skilltree",
                        "trident_reach");

        /**
         * The modifier is added only for extended grips and only in the main-hand slot group. It
         * adds 3 to entity interaction range, so a default reach of 3 becomes 6.
         */
        @SubscribeEvent
        public void onAttributes(ItemAttributeModifierEvent e) {
                if (grip(e.getItemStack()) != RodParts.Part.EXTENDED_GRIP)
                        return;
                e.addModifier(Attributes.ENTITY_INTERACTION_RANGE,
                                new AttributeModifier(REACH_ID, 3.0, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND);
        }
}
