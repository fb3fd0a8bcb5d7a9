/*
 * Adds fishing-rod part and spec effects on top of vanilla fishing, lava fishing, a job for
 * unemployed villagers near a fisherman's table, and a one-time swap of a barrel for that table in
 * village fisher cottages. Each handler is a NeoForge event subscriber that reads the rod's parts
 * through RodParts and RodSpecs and keeps its per-entity state in persistent NBT: FSTBite,
 * LavaWait and LavaBite on the hook, SkillTreeTable on the villager. The lava loop runs in two
 * steps: the player tick moves a hook from waiting to a 30-tick bite window, and a right click
 * with a lava-line rod during that window rolls the lava loot table. Newly generated chunks pass
 * from the chunk-load handler to the overworld tick through a synchronized queue, which drains up
 * to four chunks per tick. Most handlers catch every Throwable and log it through fail, so one
 * broken item or entity cannot stop the event.
 */
package com.quavivik.skilltree.fishing;

import com.quavivik.skilltree.PerkEvents;
import com.quavivik.skilltree.Skill;
import com.quavivik.skilltree.SkillTreeMod;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.combo.ComboFx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * All the fishing-module gameplay: tooltips, hook/catch physics for every part, the lava-fishing
 * rhythm loop, the villager-fisherman state machine, the fisherman's table behaviour, and the
 * one-time barrel → table replacement inside generated fisher cottages.
 */
public class FishingEvents {
    /**
     * Loot table read from datapacks under the skilltree namespace; onReel rolls it with a FISHING
     * context whenever a lava bite is snatched.
     */
    private static final ResourceKey<LootTable> LAVA_LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("skilltree", "gameplay/lava_fishing"));
    /**
     * Loot table set on the fisherman's table that replaces a cottage barrel; the table gets a
     * random seed, so each table rolls its own contents.
     */
    private static final ResourceKey<LootTable> TABLE_LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("skilltree", "chests/fisherman_table"));

    /**
     * Logs the error with its stack trace and the handler's label. The handlers call this from
     * their catch blocks instead of rethrowing, so the error never reaches the event bus.
     */
    private static void fail(String where, Throwable t) {
        SkillTreeMod.LOGGER.error("SkillTree: fishing error in " + where, t);
    }

    // ----- tooltips -----

    @SubscribeEvent
    public void onTooltip(ItemTooltipEvent e) {
        // Adds the part lines to the stack's own tooltip list; items that RodParts does not count
        // as upgradable keep their vanilla tooltip.
        ItemStack st = e.getItemStack();
        if (!RodParts.upgradable(st))
            return;
        // combo lines go at the end of the tooltip
        List<Component> combo = new ArrayList<>();
        // The level is null when the tooltip has no entity, for example before a world is loaded,
        // so ComboFx must accept a null level.
        ComboFx.tooltip(st, combo, e.getEntity() == null ? null : e.getEntity().level());
        // The combo lines are appended before the early return below, so they show even on an item
        // with no parts installed.
        e.getToolTip().addAll(combo);
        List<Component> lines = new ArrayList<>();
        // One line per occupied place, in the enum's declaration order; empty places add nothing.
        for (RodParts.Place pl : RodParts.Place.values()) {
            RodParts.Part p = RodParts.part(st, pl);
            if (p == null)
                continue;
            var line = Component.literal(" ").append(Component.translatable("item.skilltree." + p.id()));
            // Only the wool grip stores a colour, so only its line gets the translated colour name
            // in brackets.
            if (p == RodParts.Part.WOOL_GRIP)
                line.append(" (").append(Component.translatable("color.minecraft." + RodParts.color(st, pl)))
                        .append(")");
            lines.add(line.withStyle(ChatFormatting.GRAY));
        }
        // With no installed part there is no header and no bonus block, and the tooltip keeps only
        // its vanilla and combo lines.
        if (lines.isEmpty())
            return;
        // fishing rods show all bonuses; other upgradable items leave their lines to TridentParts
        boolean rod = st.getItem() instanceof FishingRodItem;
        int lure = RodParts.lureBonus(st);
        double dbl = RodParts.doubleCatchChance(st);
        // The durability bonus is shown for every upgradable item, because onFished applies
        // saveChance to any marked rod. A chance of 0.25 shows as 25.
        if (RodParts.saveChance(st) > 0)
            lines.add(Component.translatable("rodpart.skilltree.bonus.durability",
                    Math.round(RodParts.saveChance(st) * 100)).withStyle(ChatFormatting.DARK_AQUA));
        if (rod) {
            if (lure > 0)
                lines.add(Component.translatable("rodpart.skilltree.bonus.lure", lure)
                        .withStyle(ChatFormatting.DARK_AQUA));
            if (RodParts.luckBonus(st) > 0)
                lines.add(Component.translatable("rodpart.skilltree.bonus.luck",
                        RodParts.luckBonus(st)).withStyle(ChatFormatting.DARK_AQUA));
            if (dbl > 0)
                lines.add(Component.translatable("rodpart.skilltree.bonus.double",
                        Math.round(dbl * 100)).withStyle(ChatFormatting.DARK_AQUA));
            if (RodParts.lavaLine(st))
                lines.add(Component.translatable("rodpart.skilltree.bonus.lava").withStyle(ChatFormatting.GOLD));
            // A second pass over the places adds a gold line for each part that RodParts.special
            // marks, after the numeric bonuses.
            for (RodParts.Place pl : RodParts.Place.values()) {
                RodParts.Part p = RodParts.part(st, pl);
                if (p != null && RodParts.special(p))
                    lines.add(Component.translatable("rodpart.skilltree.bonus." + p.id())
                            .withStyle(ChatFormatting.GOLD));
            }
        } else {
            TridentParts.tooltip(st, lines);
        }
        // The header goes at index 1, just under the item name, and the part and bonus lines
        // follow from index 2. This order matters, because inserting the lines first would put the
        // header below them.
        e.getToolTip().add(1,
                Component.translatable("rodpart.skilltree.installed").withStyle(ChatFormatting.BLUE));
        e.getToolTip().addAll(2, lines);
    }

    private static String fmt(double v) {
        return Skill.num(v);
    }

    // ----- hook & catch physics -----

    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent e) {
        // The hook's motion and its private fields are set on the server copy only; the client
        // copy is never changed here.
        if (e.getLevel().isClientSide())
            return;
        try {
            if (!(e.getEntity() instanceof FishingHook hook) || hook.getPlayerOwner() == null)
                return;
            Player p = hook.getPlayerOwner();
            // Uses the main-hand rod if there is one, otherwise the off-hand item, which the next
            // check rejects if it is not a rod.
            ItemStack rod = p.getMainHandItem().getItem() instanceof FishingRodItem ? p.getMainHandItem()
                    : p.getOffhandItem();
            // only rods carrying the SkillTreeRod marker are affected
            if (!(rod.getItem() instanceof FishingRodItem)
                    || StackNbt.element(rod, "SkillTreeRod") == null)
                return;
            int lure = RodParts.lureBonus(rod, hook.level());
            int luck = RodParts.luckBonus(rod, hook.level());
            // The bamboo grip and the spec cast factor multiply together. With a bamboo grip and a
            // cast of 1.2, the launch speed becomes 1.5 × 1.2 = 1.8 times the vanilla speed.
            if (RodParts.part(rod, RodParts.Place.GRIP) == RodParts.Part.BAMBOO_GRIP)
                hook.setDeltaMovement(hook.getDeltaMovement().scale(1.5));
            double cast = RodSpecs.cast(rod);
            if (cast != 1.0) hook.setDeltaMovement(hook.getDeltaMovement().scale(cast));
            if (RodParts.part(rod, RodParts.Place.BOBBER) == RodParts.Part.GLOW_BOBBER)
                hook.setGlowingTag(true);
            if (lure > 0) {
                // Raises the hook's private lureSpeed field, kept in ticks (100 per Lure level), by
                // 100 per level of the parts' bonus, capped at 500 (lure 5); the
                // field name is looked up by reflection, so a rename in FishingHook makes this
                // throw and the catch below logs it.
                int cur = ObfuscationReflectionHelper.getPrivateValue(FishingHook.class, hook, "lureSpeed");
                ObfuscationReflectionHelper.setPrivateValue(FishingHook.class, hook, Math.min(500, cur + lure * 100),
                        "lureSpeed");
            }
            // Luck is added to the hook's private luck field with no cap, unlike lureSpeed.
            if (luck > 0) {
                int cur = ObfuscationReflectionHelper.getPrivateValue(FishingHook.class, hook, "luck");
                ObfuscationReflectionHelper.setPrivateValue(FishingHook.class, hook, cur + luck, "luck");
            }
        } catch (Throwable t) {
            // Catching Throwable also covers the reflection failures described above, so a cast
            // still happens with vanilla values.
            fail("parts", t);
        }
    }

    @SubscribeEvent
    public void onFished(ItemFishedEvent e) {
        Player p = e.getEntity();
        // Same hand choice as onJoin: main hand if it holds a rod, else off hand.
        ItemStack rod = p.getMainHandItem().getItem() instanceof FishingRodItem ? p.getMainHandItem()
                : p.getOffhandItem();
        // durability saving only applies to marked rods — normal rods behave exactly like vanilla
        if (StackNbt.element(rod, "SkillTreeRod") != null
                && p.getRandom().nextDouble() < RodParts.saveChance(rod))
            e.damageRodBy(0);
        // Combos run for any rod RodParts.isRod accepts, even one without the SkillTreeRod marker,
        // and their errors are logged separately so the perks below still run.
        if (p instanceof ServerPlayer sp && RodParts.isRod(rod)) {
            try {
                ComboFx.fished(sp, rod, e.getHookEntity(), e.getDrops());
            } catch (Throwable t) {
                fail("combo", t);
            }
        }
        if (!(StackNbt.element(rod, "SkillTreeRod") != null && p instanceof ServerPlayer sp))
            return;
        try {
            // A golden grip adds 1 to 6 xp, a gold tip adds 1 to 3, and RodSpecs.xp adds a flat
            // amount. All of it spawns as one orb at the player, so both gold parts give between 2
            // and 9 before specs.
            int xp = 0;
            if (RodParts.part(rod, RodParts.Place.GRIP) == RodParts.Part.GOLDEN_GRIP)
                xp += 1 + p.getRandom().nextInt(6);
            if (RodParts.part(rod, RodParts.Place.TIP) == RodParts.Part.GOLD_TIP)
                xp += 1 + p.getRandom().nextInt(3);
            xp += RodSpecs.xp(rod); // extra xp from the rod's specs
            if (xp > 0)
                sp.serverLevel().addFreshEntity(new ExperienceOrb(sp.serverLevel(),
                        p.getX(), p.getY() + 0.5, p.getZ() + 0.5, xp));
            if (RodParts.part(rod, RodParts.Place.TIP) == RodParts.Part.BLAZE_TIP
                    || RodSpecs.any(rod, s -> s.cook)) {
                // Only cod and salmon are cooked. The raw stack is set to count 0 so vanilla hands
                // out nothing for it, and the cooked copy is thrown from the hook to the player.
                // Other drops stay untouched.
                for (ItemStack st : e.getDrops()) {
                    Item cooked = st.is(net.minecraft.world.item.Items.COD) ? net.minecraft.world.item.Items.COOKED_COD
                            : st.is(net.minecraft.world.item.Items.SALMON)
                                    ? net.minecraft.world.item.Items.COOKED_SALMON
                                    : null;
                    if (cooked == null)
                        continue;
                    ItemStack out = new ItemStack(cooked, st.getCount());
                    st.setCount(0);
                    PerkEvents.throwToPlayer(p, e.getHookEntity(), out);
                }
                sp.serverLevel().sendParticles(ParticleTypes.FLAME, e.getHookEntity().getX(),
                        e.getHookEntity().getY() + 0.3, e.getHookEntity().getZ(), 10, 0.2, 0.2, 0.2, 0.02);
            }
            // This runs after cooking, so cooked fish have already been thrown and their emptied
            // stacks are skipped. Only the remaining drops go straight to the inventory, and any
            // overflow is dropped at the player's feet.
            if (RodParts.part(rod, RodParts.Place.BOBBER) == RodParts.Part.ENDER_BOBBER
                    || RodSpecs.any(rod, s -> s.toInventory)) {
                for (ItemStack st : e.getDrops()) {
                    if (st.isEmpty())
                        continue;
                    ItemStack copy = st.copy();
                    st.setCount(0);
                    if (!p.getInventory().add(copy))
                        p.drop(copy, false);
                }
                sp.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        } catch (Throwable t) {
            fail("fished", t);
        }
    }

    // ----- hook behaviour -----

    /** data accessor id of vanilla FishingHook.DATA_BITING (the "fish is biting" flag) */
    private static final int BITING_ACCESSOR_ID = 9;

    /**
     * Reads only the entity data entries that differ from their defaults. A hook with nothing
     * changed yields null or no matching entry, and both count as not biting.
     */
    static boolean biting(FishingHook hook) {
        var vals = hook.getEntityData().getNonDefaultValues();
        if (vals == null)
            return false;
        for (var dv : vals) {
            if (dv.id() == BITING_ACCESSOR_ID && Boolean.TRUE.equals(dv.value()))
                return true;
        }
        return false;
    }

    private static void rodTick(ServerPlayer p) {
        // Combo and hold effects run every tick for any player, before the marker check below, so
        // they also apply without a marked rod in hand.
        ComboFx.playerTick(p);
        // Hold effects run once a second, on tick 3 of each 20-tick cycle, while the conduit check
        // uses tick 0.
        if (p.tickCount % 20 == 3)
            RodSpecs.applyHoldEffects(p);
        ItemStack rod = RodParts.held(p);
        if (rod.isEmpty() || StackNbt.element(rod, "SkillTreeRod") == null)
            return;
        // Conduit Power lasts 60 ticks and is renewed every 20, so it stays on without gaps while
        // the prismarine grip is held.
        if (p.tickCount % 20 == 0 && RodParts.part(rod, RodParts.Place.GRIP) == RodParts.Part.PRISMARINE_GRIP)
            p.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 60, 0, true, false, false));
        FishingHook hook = p.fishing;
        // A hook in lava is left to the lava loop in onPlayerTick, so the reel parts do nothing
        // there.
        if (hook == null || hook.isInLava())
            return;
        RodParts.Part reel = RodParts.part(rod, RodParts.Place.REEL);
        boolean auto = reel == RodParts.Part.REDSTONE_REEL || RodSpecs.any(rod, s -> s.autoReel);
        boolean chime = reel == RodParts.Part.AMETHYST_REEL || RodSpecs.any(rod, s -> s.chime);
        if (!auto && !chime)
            return;
        boolean bite = biting(hook);
        CompoundTag d = hook.getPersistentData();
        // FSTBite marks the bite as handled. It is cleared as soon as the bite ends, so the next
        // bite on the same hook is handled again.
        if (!bite) {
            d.remove("FSTBite");
            return;
        }
        if (d.getBoolean("FSTBite"))
            return; // this bite was already handled
        d.putBoolean("FSTBite", true);
        // Chime only, without auto reel: two sounds, one at the player and a high bell at the
        // hook, and the player reels in by hand. With both parts, the auto reel wins and no chime
        // plays.
        if (!auto) {
            p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 1.5f, 1.2f);
            p.serverLevel().playSound(null, hook.getX(), hook.getY(), hook.getZ(),
                    SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 1.0f, 1.6f);
            return;
        }
        // auto reel: retrieve as soon as a fish bites
        var hand = p.getMainHandItem() == rod ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        // retrieve reels the hook in as a click would and returns the durability cost, which
        // rodDamage applies only when it is above zero.
        int dmg = hook.retrieve(rod);
        rodDamage(p, rod, dmg, hand);
        p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.NEUTRAL, 1.0f,
                0.4f / (p.getRandom().nextFloat() * 0.4f + 0.8f));
        p.swing(hand, true);
    }

    private static void rodDamage(ServerPlayer p, ItemStack rod, int dmg, InteractionHand hand) {
        if (dmg > 0)
            rod.hurtAndBreak(dmg, p, LivingEntity.getSlotForHand(hand));
    }

    /** iron line: pulls the hooked entity toward the player, unless the harpoon combo handles it */
    @SubscribeEvent
    public void onPull(PlayerInteractEvent.RightClickItem e) {
        try {
            if (!(e.getEntity() instanceof ServerPlayer p)
                    || !(e.getItemStack().getItem() instanceof FishingRodItem))
                return;
            FishingHook hook = p.fishing;
            if (hook == null || hook.getHookedIn() == null)
                return;
            if (ComboFx.harpoon(p, e.getItemStack(), hook.getHookedIn()))
                return; // the harpoon combo took over
            if (RodParts.part(e.getItemStack(), RodParts.Place.LINE) != RodParts.Part.IRON_LINE
                    && !RodSpecs.any(e.getItemStack(), s -> s.pull))
                return;
            Entity t = hook.getHookedIn();
            // Adds a tenth of the offset from the target to the player as velocity, so a mob 20
            // blocks away gets a 2 blocks-per-tick tug per click. hurtMarked makes the server send
            // the new velocity to clients.
            Vec3 v = new Vec3(p.getX() - t.getX(), p.getY() - t.getY(), p.getZ() - t.getZ()).scale(0.1);
            t.setDeltaMovement(t.getDeltaMovement().add(v));
            t.hurtMarked = true;
        } catch (Throwable ex) {
            fail("pull", ex);
        }
    }

    // ----- lava fishing -----

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof ServerPlayer p))
            return;
        // Every 40 ticks, on tick 13 of the cycle, each inventory slot is passed to
        // RodParts.migrate. This is separate from the rod tick and happens whether or not the
        // player is fishing.
        if (p.tickCount % 40 == 13)
            for (int i = 0; i < p.getInventory().getContainerSize(); i++)
                RodParts.migrate(p.getInventory().getItem(i));
        // Rod tick errors are logged on their own, so the lava loop below still runs.
        try {
            rodTick(p);
        } catch (Throwable t) {
            fail("rodTick", t);
        }
        try {
        FishingHook hook = p.fishing;
        if (hook == null || !hook.isInLava())
            return;
        // The lava loop only runs while a rod accepted by RodParts.heldLavaRod is held. Otherwise
        // vanilla behaviour applies to the hook in lava.
        ItemStack rod = RodParts.heldLavaRod(p);
        if (rod.isEmpty())
            return;
        var level = p.serverLevel();
        // float on top of the lava
        Vec3 m = hook.getDeltaMovement();
        // Horizontal drift is damped to 60% each tick. The hook is lifted while submerged and
        // sinks slightly otherwise, so it bobs at the lava surface, and clearFire keeps it from
        // burning.
        hook.setDeltaMovement(m.x * 0.6, hook.isEyeInFluidType(NeoForgeMod.LAVA_TYPE.value()) ? 0.06 : -0.01,
                m.z * 0.6);
        hook.clearFire();
        CompoundTag d = hook.getPersistentData();
        // The first wait is set once per hook: 120 plus a random 0 to 299 ticks, minus 60 per reel
        // level. At reel level 2 it ranges from 0 to 299 ticks.
        if (!d.contains("LavaWait"))
            d.putInt("LavaWait",
                    120 + p.getRandom().nextInt(300) - 60 * RodParts.level(rod, RodParts.Place.REEL));
        int bite = d.getInt("LavaBite");
        // While LavaBite is above zero, the wait countdown stops. After 30 ticks of window, the
        // tick that reads 1 sets it to 0 and draws a new wait of 100 to 399 ticks.
        if (bite > 0) { // bite window running; when it runs out a new wait begins
            d.putInt("LavaBite", bite - 1);
            if (bite == 1)
                d.putInt("LavaWait", 100 + p.getRandom().nextInt(300));
            return;
        }
        int wait = d.getInt("LavaWait") - 1;
        d.putInt("LavaWait", wait);
        // A lava particle every 8 ticks of waiting hints that the hook is still waiting.
        if (wait % 8 == 0)
            level.sendParticles(ParticleTypes.LAVA, hook.getX(), hook.getY(), hook.getZ(), 1,
                    0.2, 0, 0.2, 0);
        // The wait is not reset here. It stays at or below zero until the bite window expires and
        // the bite branch above sets a new one.
        if (wait <= 0) { // starts biting: snatch now or it's gone
            // The bite window is 30 ticks, and onReel only gives loot while this value is above
            // zero.
            d.putInt("LavaBite", 30);
            hook.setDeltaMovement(0, -0.25, 0); // a jolt of the line
            level.playSound(null, hook.getX(), hook.getY(), hook.getZ(),
                    SoundEvents.LAVA_POP, SoundSource.NEUTRAL, 1.0f, 0.8f);
            level.playSound(null, hook.getX(), hook.getY(), hook.getZ(),
                    SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.NEUTRAL, 0.4f, 0.6f);
            level.sendParticles(ParticleTypes.FLAME, hook.getX(), hook.getY() + 0.2, hook.getZ(), 12,
                    0.15, 0.1, 0.15, 0.02);
        }
        } catch (Throwable t) {
            fail("lavaTick", t);
        }
    }

    /**
     * Runs on the same right-click event as onPull. It acts only when the hook sits in lava and
     * the rod has a lava line.
     */
    @SubscribeEvent
    public void onReel(PlayerInteractEvent.RightClickItem e) {
        try {
            if (!(e.getEntity() instanceof ServerPlayer p)
                    || !(e.getItemStack().getItem() instanceof FishingRodItem))
                return;
            FishingHook hook = p.fishing;
            if (hook == null || !hook.isInLava() || !RodParts.lavaLine(e.getItemStack()))
                return;
            if (hook.getPersistentData().getInt("LavaBite") <= 0)
                return; // no bite
            ServerLevel level = p.serverLevel();
            // The context mirrors vanilla fishing, with hook position, rod, hook entity and player
            // luck, so the table can use the FISHING parameter set.
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, hook.position())
                    .withParameter(LootContextParams.TOOL, e.getItemStack())
                    .withParameter(LootContextParams.THIS_ENTITY, hook)
                    .withLuck(p.getLuck())
                    .create(LootContextParamSets.FISHING);
            for (ItemStack st : level.getServer().reloadableRegistries()
                    .getLootTable(LAVA_LOOT)
                    .getRandomItems(params))
                PerkEvents.throwToPlayer(p, hook, st);
            // Experience is given directly, 1 to 6 points, instead of spawning an orb as onFished
            // does.
            p.giveExperiencePoints(1 + p.getRandom().nextInt(6));
            ComboFx.lavaCatch(p, e.getItemStack(), hook);
            // Zeroing LavaBite ends the current window, so another click in the same window finds
            // no bite and gets no second roll.
            hook.getPersistentData().putInt("LavaBite", 0);
            // Each lava catch costs one durability from the hand that clicked, separate from
            // vanilla's retrieve cost.
            e.getItemStack().hurtAndBreak(1, p, LivingEntity.getSlotForHand(e.getHand()));
        } catch (Throwable t) {
            fail("reel", t);
        }
    }

    // ----- fisherman villagers -----

    @SubscribeEvent
    public void onVillagerTick(EntityTickEvent.Post e) {
        // Villagers are checked on the server only, once every 40 ticks of each villager's own
        // tick count.
        if (!(e.getEntity() instanceof Villager v) || !(v.level() instanceof ServerLevel level)
                || v.tickCount % 40 != 0)
            return;
        try {
        VillagerData data = v.getVillagerData();
        CompoundTag pd = v.getPersistentData();
        // This branch only runs while FishermanPoi.ACTIVE is false, and only for unemployed adults
        // with no xp.
        if (!FishermanPoi.ACTIVE
                && data.getProfession() == VillagerProfession.NONE && !v.isBaby()
                && v.getVillagerXp() == 0) {
            // unemployed adult: bind to a free fisherman's table if one is close by
            BlockPos found = null;
            // Scans a 17×7×17 box around the villager, about 2000 positions, and stops at the
            // first table it may claim.
            for (BlockPos bp : BlockPos.betweenClosed(v.blockPosition().offset(-8, -3, -8),
                    v.blockPosition().offset(8, 3, 8))) {
                // A table may be claimed when no one has claimed it, the villager already owns it,
                // or the stored owner is not a loaded villager or is dead. A claim held by a
                // villager in an unloaded chunk therefore counts as free.
                if (level.getBlockEntity(bp) instanceof FishermanTableBlockEntity t
                        && (t.claimant == null || t.claimant.equals(v.getUUID())
                                || !(level.getEntity(t.claimant) instanceof Villager owner)
                                || !owner.isAlive())) {
                    t.claimant = v.getUUID();
                    t.setChanged();
                    found = bp.immutable();
                    break;
                }
            }
            if (found != null) {
                v.setVillagerData(data.setProfession(VillagerProfession.FISHERMAN).setLevel(1));
                // Xp 1 makes the villager fail the xp == 0 test above, so this binding branch does
                // not run for it again.
                v.setVillagerXp(1);
                // The table position is stored as a packed long, which the branch below reads back
                // with BlockPos.of.
                pd.putLong("SkillTreeTable", found.asLong());
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, v.getX(), v.getY() + 1.8, v.getZ(),
                        8, 0.4, 0.3, 0.4, 0);
                level.playSound(null, v.blockPosition(), SoundEvents.VILLAGER_WORK_FISHERMAN,
                        SoundSource.NEUTRAL, 1.0f, 1.0f);
            }
            return;
        }
        // Only fishermen bound to a table by this handler get the restock, because only they carry
        // SkillTreeTable.
        if (data.getProfession() != VillagerProfession.FISHERMAN || !pd.contains("SkillTreeTable"))
            return;
        BlockPos table = BlockPos.of(pd.getLong("SkillTreeTable"));
        if (!(level.getBlockEntity(table) instanceof FishermanTableBlockEntity)) {
            pd.remove("SkillTreeTable"); // lost the table: forget it
            return;
        }
        // Restock happens only during the day, within 5 blocks of the table, and only when the
        // villager's shouldRestock allows it, so it runs at most as often as the villager's own
        // rules permit.
        if (level.isDay() && v.blockPosition().closerThan(table, 5)
                && v.shouldRestock()) {
            v.restock(); // restock trades while working near the table during the day
            level.playSound(null, v.blockPosition(), SoundEvents.VILLAGER_WORK_FISHERMAN,
                    SoundSource.NEUTRAL, 1.0f, 1.0f);
        }
        } catch (Throwable t) {
            fail("villager", t);
        }
    }

    // ----- barrel → fisherman's table in generated fisher cottages -----

    private static final java.util.Deque<Long> NEW_CHUNKS = new java.util.ArrayDeque<>();

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load e) {
        // Only chunks generated for the first time are queued, so the swap is tried once per new
        // chunk and never for chunks loaded from disk.
        if (e.isNewChunk() && e.getLevel() instanceof ServerLevel
                && e.getChunk() instanceof LevelChunk c)
            synchronized (NEW_CHUNKS) {
                NEW_CHUNKS.add(c.getPos().toLong());
            }
    }

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post e) {
        if (!(e.getLevel() instanceof ServerLevel level) || level.dimension() != Level.OVERWORLD)
            return;
        // At most four queued chunks per tick spread the cost of scanning. A chunk that is no
        // longer loaded when polled is dropped from the queue without being scanned.
        for (int n = 0; n < 4; n++) {
            Long key;
            synchronized (NEW_CHUNKS) {
                key = NEW_CHUNKS.poll();
            }
            if (key == null)
                break;
            try {
                ChunkPos cp = new ChunkPos(key);
                if (!level.hasChunk(cp.x, cp.z))
                    continue;
                LevelChunk chunk = level.getChunk(cp.x, cp.z);
                // The block entities are copied first, because tryReplaceBarrel swaps block
                // entities in this chunk and would otherwise change the map during the loop.
                for (BlockEntity be : new java.util.ArrayList<>(chunk.getBlockEntities().values()))
                    if (be instanceof BarrelBlockEntity)
                        tryReplaceBarrel(level, be.getBlockPos());
            } catch (Throwable t) {
                fail("village", t);
            }
        }
    }

    private static void tryReplaceBarrel(ServerLevel level, BlockPos pos) {
        // Only barrels inside a valid village structure piece are considered.
        StructureStart start = level.structureManager().getStructureWithPieceAt(pos, net.minecraft.tags.StructureTags.VILLAGE);
        if (start == null || !start.isValid())
            return;
        // find the fisher house piece containing the barrel
        StructurePiece cottage = null;
        for (StructurePiece piece : start.getPieces()) {
            if (!piece.getBoundingBox().isInside(pos))
                continue;
            // The piece must be a pool element whose description contains "fisher"; the first such
            // piece holding the barrel is used.
            if (!(piece instanceof PoolElementStructurePiece pe) || !pe.getElement().toString().contains("fisher"))
                continue;
            cottage = piece;
            break;
        }
        if (cottage == null)
            return;
        List<BlockPos> barrels = new ArrayList<>();
        // Scans the whole cottage box, skipping unloaded positions, and collects barrels in scan
        // order.
        for (BlockPos bp : BlockPos.betweenClosed(cottage.getBoundingBox().minX(), cottage.getBoundingBox().minY(),
                cottage.getBoundingBox().minZ(), cottage.getBoundingBox().maxX(), cottage.getBoundingBox().maxY(),
                cottage.getBoundingBox().maxZ())) {
            if (!level.isLoaded(bp))
                continue;
            if (level.getBlockState(bp).getBlock() instanceof BarrelBlock)
                barrels.add(bp.immutable());
            // Finding a fisherman's table anywhere in the box stops the swap. This keeps it
            // one-time when several chunks of the same cottage are processed.
            if (level.getBlockState(bp).is(SkillTreeMod.FISHERMAN_TABLE.get()))
                return; // already done
        }
        // A cottage with fewer than two loaded barrels is left unchanged, so one always remains a
        // barrel.
        if (barrels.size() < 2)
            return;
        // The first barrel in scan order is replaced. It takes the barrel's horizontal facing, and
        // a barrel facing up or down gives NORTH.
        BlockPos target = barrels.get(0);
        BlockState old = level.getBlockState(target);
        Direction face = old.hasProperty(BarrelBlock.FACING) ? old.getValue(BarrelBlock.FACING) : Direction.NORTH;
        if (face.getAxis().isVertical())
            face = Direction.NORTH;
        // The barrel is emptied first, so its contents do not spill when the block is replaced.
        if (level.getBlockEntity(target) instanceof BarrelBlockEntity barrel)
            barrel.clearContent();
        // Flag 2 sends the change to clients without updating neighbouring blocks.
        level.setBlock(target,
                SkillTreeMod.FISHERMAN_TABLE.get().defaultBlockState().setValue(FishermanTableBlock.FACING, face),
                2);
        // The new table's contents come from TABLE_LOOT with a fresh seed.
        if (level.getBlockEntity(target) instanceof RandomizableContainerBlockEntity t)
            t.setLootTable(TABLE_LOOT, level.getRandom().nextLong());
    }
}
