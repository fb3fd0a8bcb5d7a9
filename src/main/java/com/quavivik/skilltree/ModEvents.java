package com.quavivik.skilltree;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ModEvents {

    /** Logs an error from an event handler without rethrowing it. */
    private static void fail(String where, Throwable t) {
        SkillTreeMod.LOGGER.error("SkillTree: error in " + where, t);
    }

    private static final Gson GSON = new Gson();

    /** Loads datapack books from data/<ns>/skilltree/books/. */
    @SubscribeEvent
    public void onReloadListeners(AddReloadListenerEvent e) {
        e.addListener(new SimpleJsonResourceReloadListener(GSON, "skilltree/books") {
            @Override
            protected void apply(Map<ResourceLocation, JsonElement> map,
                                 ResourceManager rm, ProfilerFiller profiler) {
                Map<String, JsonObject> raw = new LinkedHashMap<>();
                // Non-object JSON files are skipped. The key is the full resource location as a
                // string.
                for (var en : map.entrySet()) if (en.getValue().isJsonObject()) raw.put(en.getKey().toString(), en.getValue().getAsJsonObject());
                BookLoader.setDatapackBooks(raw);
            }
        });
    }

    /** Sends the book catalogue to the joining player, or to all players on a reload. */
    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent e) {
        Network.BookSync msg = new Network.BookSync(Books.raw());
        if (e.getPlayer() != null) Network.sendTo(e.getPlayer(), msg);
        else {
            // A null player means a reload, so the catalogue goes to everyone.
            Network.toAll(msg);
            // On a reload, reapply attributes and resync every online player.
            for (ServerPlayer p : e.getPlayerList().getPlayers()) { SkillData.applyAttributes(p); SkillData.syncTo(p); }
        }
    }

    /** Right-clicking a lectern that holds one of our books opens it in study mode. Shift-right-click
     *  instead takes the book back into the inventory and ends the sessions at that lectern. */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        Level level = e.getLevel();
        BlockPos pos = e.getPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.LECTERN) || !state.getValue(LecternBlock.HAS_BOOK)) return;
        if (!(level.getBlockEntity(pos) instanceof LecternBlockEntity lectern)) return;
        String book = SkillBookItem.bookId(lectern.getBook());
        if (book == null) return; // vanilla book: leave it alone

        // Cancel before anything that can throw, so vanilla never opens its own lectern screen.
        e.setCanceled(true);
        // On the client this reports success, which plays the arm swing. On the server it reports
        // consume.
        e.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide));
        // The offhand event is also cancelled above, so vanilla can't act on it. It just does
        // nothing more.
        if (level.isClientSide || e.getHand() != InteractionHand.MAIN_HAND) return;

        // Errors here are logged, never propagated.
        try {
            ServerPlayer player = (ServerPlayer) e.getEntity();
            if (player.isShiftKeyDown()) {
                // Taking the book back needs no study check.
                ItemStack stack = lectern.getBook().copy();
                lectern.setBook(ItemStack.EMPTY);
                LecternBlock.resetBookState(player, level, pos, state, false); // updates the block state and neighbours
                // If the inventory is full, the book is dropped at the player.
                if (!player.getInventory().add(stack)) player.drop(stack, false);
                level.playSound(null, pos, SoundEvents.BOOK_PUT, SoundSource.BLOCKS, 1.0F, 1.0F);
                SkillData.endSessionsAt((ServerLevel) level, pos);
                // Tell clients the lectern is now empty.
                Network.lecternBook((ServerLevel) level, pos, null);
                return;
            }
            // The book id is on the item, but the book may no longer exist after a datapack
            // reload.
            if (Books.get(book) == null) {
                player.displayClientMessage(Component
                        .translatable("item.skilltree.book.unknown", book).withStyle(ChatFormatting.RED), true);
                return;
            }
            if (SkillData.tryOpen(player, pos, book)) {
                Network.sendTo(player, new Network.Open(pos, book));
                level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        } catch (Throwable t) {
            fail("lectern", t);
        }
    }

    /** When a chunk is sent to a player, tell them the book id of every lectern in that chunk that
     *  holds one of our books. Lecterns with vanilla books send nothing. */
    @SubscribeEvent
    public void onChunkWatch(ChunkWatchEvent.Watch e) {
        try {
            ServerLevel level = e.getLevel();
            // Only block entities in the newly watched chunk are scanned.
            for (BlockEntity be : level.getChunk(e.getPos().x, e.getPos().z).getBlockEntities().values()) {
                String b = be instanceof LecternBlockEntity l ? SkillBookItem.bookId(l.getBook()) : null;
                if (b != null) Network.sendTo(e.getPlayer(), new Network.LecternBook(be.getBlockPos(), b));
            }
        } catch (Throwable t) {
            fail("chunkWatch", t);
        }
    }

    /** Lecterns drop their book when destroyed (vanilla behavior) — close that lectern's sessions. */
    @SubscribeEvent
    public void onLecternBroken(BlockEvent.BreakEvent e) {
        try {
            if (!e.getState().is(Blocks.LECTERN)) return;
            if (!(e.getLevel() instanceof ServerLevel level)) return;
            Network.lecternBook(level, e.getPos(), null); // tell watchers the lectern is gone
            SkillData.endSessionsAt(level, e.getPos());
        } catch (Throwable t) {
            fail("lecternBroken", t);
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) { SkillData.applyAttributes(p); SkillData.syncTo(p); }
    }

    /** Session ends on disconnect. */
    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) SkillData.endSession(p);
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone e) { SkillData.copy(e.getOriginal(), e.getEntity()); }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            SkillData.applyAttributes(p);
            // Max health can depend on skills, so attributes are applied before healing to full.
            p.setHealth(p.getMaxHealth());
            SkillData.syncTo(p);
        }
    }

    // ---- passives ----
    static boolean cond(Player p, Skill.Cond c) {
        return switch (c) {
            case ALWAYS -> true;
            // Underground needs both a Y below 60 and no sky view. A covered hut on the surface
            // doesn't count.
            case UNDERGROUND -> p.getY() < 60 && !p.level().canSeeSky(p.blockPosition());
            case IN_WATER -> p.isInWater();
            // This is a fixed 6 health, three hearts, whatever the player's maximum health.
            case LOW_HEALTH -> p.getHealth() <= 6;
            case FULL_HEALTH -> p.getHealth() >= p.getMaxHealth();
            case ON_FIRE -> p.isOnFire();
            case IN_LAVA -> p.isInLava();
            case DARK -> p.level().getMaxLocalRawBrightness(p.blockPosition()) <= 4;
            case NIGHT -> p.level().isNight();
            case DAY -> p.level().isDay();
            case IN_RAIN -> p.level().isRainingAt(p.blockPosition());
            case SPRINTING -> p.isSprinting();
            case SNEAKING -> p.isCrouching();
            case RIDING -> p.isPassenger();
            case NETHER -> p.level().dimension() == Level.NETHER;
            case END -> p.level().dimension() == Level.END;
        };
    }

    /** Study progress, session checks, passive skill effects and timed perks. */
    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // Study ticks every tick.
        SkillData.tickStudy(p);
        // Passive effects are refreshed every 20 ticks with a 60-tick duration, so they never lapse
        // between refreshes. Session validity checks run every 20 ticks.
        if (p.tickCount % 20 == 0) SkillData.validateSession(p);
        if (p.tickCount % 40 == 0) SkillData.refreshHolo(p);
        if (p.tickCount % 20 == 0) {
            // Sum the ranks of all active passives per effect; the amplifier is the sum minus one, capped at 4.
            Map<Holder<MobEffect>, Integer> levels = new HashMap<>();
            for (Skill s : Books.passives()) {
                int rank = SkillData.getRank(p, s);
                var eff = s.effect();
                if (rank > 0 && eff != null && cond(p, s.cond)) levels.merge(eff, rank, Integer::sum);
            }
            // Night vision is pulled out of the map so it isn't added as a 60-tick effect. Short
            // night vision makes the screen flicker as it fades.
            var nv = levels.remove(MobEffects.NIGHT_VISION); // night vision is handled by nightVision()
            for (var en : levels.entrySet())
                p.addEffect(new MobEffectInstance(en.getKey(), 60, Math.min(4, en.getValue() - 1), true, false, false));
            // An amplifier of -1 tells nightVision() to remove the effect it placed.
            nightVision(p, nv == null ? -1 : Math.min(4, nv - 1));
        }
        // This runs every tick so a timed night vision effect is cut as soon as it reaches the
        // threshold.
        nightVisionEnd(p);
        if (p.tickCount % 10 == 0) {
            double air = SkillData.perk(p, "air");
            // The air perk adds this much air every 10 ticks, capped at the maximum air supply.
            if (air > 0 && p.isUnderWater()) p.setAirSupply(Math.min(p.getMaxAirSupply(), p.getAirSupply() + (int) air));
        }
        if (p.tickCount % 100 == 0) {
            double regen = SkillData.perk(p, "regen");
            // Regen heals this much health every 100 ticks, and only when the player is below
            // maximum.
            if (regen > 0 && p.getHealth() < p.getMaxHealth()) p.heal((float) regen);
            double sat = SkillData.perk(p, "saturate");
            if (sat > 0) {
                FoodData fd = p.getFoodData();
                // Saturation is capped at the current food level, which is the same cap vanilla
                // keeps.
                fd.setSaturation(Math.min(fd.getFoodLevel(), fd.getSaturationLevel() + (float) sat));
            }
        }
    }

    /** Mining speed perk: a multiplier on the break speed. */
    @SubscribeEvent
    public void onBreakSpeed(PlayerEvent.BreakSpeed e) {
        double v = SkillData.perk(e.getEntity(), "mine_speed");
        if (v > 0) e.setNewSpeed((float) (e.getNewSpeed() * (1 + v)));
    }

    /** Ore XP perk: bonus XP from broken blocks that drop experience. */
    @SubscribeEvent
    public void onBlockBreak(BlockDropsEvent e) {
        if (!(e.getBreaker() instanceof Player p)) return;
        double v = SkillData.perk(p, "ore_xp");
        int xp = e.getDroppedExperience();
        // The bonus is rounded up, so any positive perk adds at least 1 XP. For example, 3 XP with
        // 0.1 gives 3 + 1 = 4.
        if (v > 0 && xp > 0) e.setDroppedExperience(xp + (int) Math.ceil(xp * v));
    }

    /** XP boost perk plus the difficulty bonus, applied to gained XP. */
    @SubscribeEvent
    public void onXp(PlayerXpEvent.XpChange e) {
        double v = SkillData.perk(e.getEntity(), "xp_boost") + difficultyBonus(e.getEntity().level());
        // Only gains are boosted, never losses. For example, 10 XP on Normal with xp_boost 0.2
        // gives ceil(10 * 1.45) = 15.
        if (v > 0 && e.getAmount() > 0) e.setAmount((int) Math.ceil(e.getAmount() * (1 + v)));
    }

    /** Night vision perk: keeps an infinite, hidden night vision effect while the perk is active and
     *  removes it once the perk stops. FSTnv marks that the effect was applied here. */
    private static void nightVision(ServerPlayer p, int amp) {
        CompoundTag pd = p.getPersistentData();
        MobEffectInstance cur = p.getEffect(MobEffects.NIGHT_VISION);
        if (amp >= 0) {
            // (Re)apply when there is no effect, when a timed effect is running low, or when the
            // infinite effect has a different amplifier.
            if (cur == null || (!cur.isInfiniteDuration() && cur.getDuration() < 400)
                    || (cur.isInfiniteDuration() && cur.getAmplifier() != amp)) {
                // Drop the old infinite effect so the new amplifier takes over.
                if (cur != null && cur.isInfiniteDuration()) p.removeEffect(MobEffects.NIGHT_VISION);
                // ambient, no particles, no icon
                p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, amp, true, false, false));
            }
            // The flag is set even when nothing was reapplied. This lets removal later know the
            // infinite effect came from here.
            pd.putBoolean("FSTnv", true);
        } else if (pd.getBoolean("FSTnv")) {
            // Only an infinite effect is removed, so a potion's timed night vision survives the
            // perk ending.
            if (cur != null && cur.isInfiniteDuration()) p.removeEffect(MobEffects.NIGHT_VISION);
            pd.remove("FSTnv");
        }
    }

    /** While FSTnvT is set, a timed night vision effect is removed once 201 ticks or fewer remain;
     *  the flag is cleared when that happens or when the effect is gone or infinite. */
    public static void nightVisionEnd(ServerPlayer p) {
        CompoundTag pd = p.getPersistentData();
        if (!pd.getBoolean("FSTnvT")) return;
        MobEffectInstance cur = p.getEffect(MobEffects.NIGHT_VISION);
        // An infinite effect belongs to nightVision(), so only the flag is dropped here.
        if (cur == null || cur.isInfiniteDuration()) { pd.remove("FSTnvT"); return; } // cleared elsewhere
        // Any timed night vision at 201 ticks or less is removed while this flag is set.
        if (cur.getDuration() <= 201) { p.removeEffect(MobEffects.NIGHT_VISION); pd.remove("FSTnvT"); }
    }

    // ---- difficulty bonus on gained XP ----
    public static double difficultyBonus(Level level) {
        // Hardcore gives the largest bonus, whatever the difficulty.
        if (level.getLevelData().isHardcore()) return 0.75;
        return switch (level.getDifficulty()) {
            case PEACEFUL -> 0.0;
            case EASY -> 0.10;
            case NORMAL -> 0.25;
            case HARD -> 0.50;
        };
    }

    // ---- combat perks ----
    @SubscribeEvent
    public void onKillXp(LivingExperienceDropEvent e) {
        Player p = e.getAttackingPlayer();
        if (p == null) return;
        double v = SkillData.perk(p, "kill_xp");
        if (v > 0) e.setDroppedExperience((int) Math.ceil(e.getDroppedExperience() * (1 + v)));
    }

    @SubscribeEvent
    public void onDrops(LivingDropsEvent e) {
        // Self-kills are excluded so a player can't duplicate their own drops on death.
        if (!(e.getSource().getEntity() instanceof ServerPlayer p) || e.getEntity() == p) return;
        double v = SkillData.perk(p, "loot");
        // The loot chance is capped at 90%. When it succeeds, every drop is copied once.
        if (v > 0 && p.getRandom().nextDouble() < Math.min(0.9, v)) {
            List<ItemEntity> extra = new ArrayList<>();
            for (var d : e.getDrops()) extra.add(
                    new ItemEntity(d.level(), d.getX(), d.getY(), d.getZ(), d.getItem().copy()));
            e.getDrops().addAll(extra);
        }
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        if (!(e.getSource().getEntity() instanceof ServerPlayer p) || e.getEntity() == p) return;
        double heal = SkillData.perk(p, "kill_heal");
        if (heal > 0) p.heal((float) heal);
        double speed = SkillData.perk(p, "kill_speed");
        // Speed II lasts 60 ticks for each point of kill_speed, with the tick count truncated.
        if (speed > 0) p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, (int) (60 * speed), 1));
    }

    @SubscribeEvent
    public void onCrit(CriticalHitEvent e) {
        double v = SkillData.perk(e.getEntity(), "crit");
        if (v > 0 && e.isVanillaCritical()) e.setDamageMultiplier(e.getDamageMultiplier() + (float) v);
    }

    @SubscribeEvent
    public void onJump(LivingEvent.LivingJumpEvent e) {
        if (e.getEntity() instanceof Player p) {
            double v = SkillData.perk(p, "jump");
            if (v > 0) { Vec3 m = p.getDeltaMovement(); p.setDeltaMovement(m.x, m.y + v, m.z); }
        }
    }

    @SubscribeEvent
    public void onFall(LivingFallEvent e) {
        if (e.getEntity() instanceof Player p) {
            double v = SkillData.perk(p, "fall");
            // The fall perk cuts damage by at most 90%.
            if (v > 0) e.setDamageMultiplier(e.getDamageMultiplier() * (float) (1 - Math.min(0.9, v)));
        }
    }

    @SubscribeEvent
    public void onHurt(LivingIncomingDamageEvent e) {
        DamageSource src = e.getSource();
        // defensive side first: dodge + resistances apply however the damage arrived
        LivingEntity target = e.getEntity();
        if (target instanceof Player victim) {
            double dodge = SkillData.perk(victim, "dodge");
            // Dodge chance is capped at 50%, so some hits always get through. A cancelled hit
            // returns before thorns, hurt_speed and the offensive perks run.
            if (dodge > 0 && victim.getRandom().nextDouble() < Math.min(0.5, dodge)) { e.setCanceled(true); return; }
            float red = 0;
            if (src.is(DamageTypeTags.IS_FIRE)) red += SkillData.perk(victim, "fire_res");
            if (src.is(DamageTypeTags.IS_EXPLOSION)) red += SkillData.perk(victim, "explosion_res");
            if (src.is(DamageTypeTags.IS_PROJECTILE)) red += SkillData.perk(victim, "proj_res");
            if (src.is(DamageTypes.DROWN)) red += SkillData.perk(victim, "drown_res");
            if (src.is(DamageTypes.MAGIC) || src.is(DamageTypes.WITHER)) red += SkillData.perk(victim, "magic_res");
            red += SkillData.perk(victim, "all_res");
            // Last stand is judged on health after this hit, before any reduction. With 20 max
            // health the threshold is 6, so a player at 10 taking 5 qualifies (10 - 5 = 5 < 6).
            if (victim.getHealth() - e.getAmount() < victim.getMaxHealth() * 0.3f) red += SkillData.perk(victim, "last_stand");
            // Reductions from every matching tag stack additively, then the total is capped at
            // 80%. For example, fire_res 0.5 plus all_res 0.4 gives 0.9, capped to 0.8, so a
            // 10-point fire hit lands as 2.
            if (red > 0) e.setAmount(e.getAmount() * (1 - Math.min(0.8f, red)));
            double thorns = SkillData.perk(victim, "thorns");
            // No thorns on self-inflicted damage or on thorns damage, so two thorns players don't bounce hits forever.
            if (thorns > 0 && src.getEntity() instanceof LivingEntity attacker && attacker != victim
                    && !src.is(DamageTypes.THORNS))
                attacker.hurt(victim.damageSources().thorns(victim), (float) (e.getAmount() * thorns));
            double hs = SkillData.perk(victim, "hurt_speed");
            if (hs > 0) victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, (int) (40 * hs), 0));
        }
        // offensive side — counts only when a player delivers the hit
        if (!(e.getSource().getEntity() instanceof Player p) || e.getEntity() == p) return;
        float amount = e.getAmount();
        double ranged = SkillData.perk(p, "ranged");
        if (ranged > 0 && src.getDirectEntity() instanceof AbstractArrow)
            amount *= (float) (1 + ranged);
        double execute = SkillData.perk(p, "execute");
        // Execute compares the target's health before this hit against 30% of its maximum.
        if (execute > 0 && target.getHealth() < target.getMaxHealth() * 0.3f) amount *= (float) (1 + execute);
        e.setAmount(amount);
        double lifesteal = SkillData.perk(p, "lifesteal");
        // Lifesteal heals from the boosted amount, after ranged and execute.
        if (lifesteal > 0) p.heal((float) (amount * lifesteal));
        // On-hit effects need a direct hit from the player, so arrows and other projectiles don't
        // apply them.
        if (src.getDirectEntity() == p) {
            double venom = SkillData.perk(p, "venom");
            if (venom > 0) target.addEffect(new MobEffectInstance(MobEffects.POISON, (int) (60 * venom), 0));
            double ignite = SkillData.perk(p, "ignite");
            if (ignite > 0) target.igniteForSeconds((int) ignite);
            double slow = SkillData.perk(p, "slow_hit");
            if (slow > 0) target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, (int) (40 * slow), 0));
            double weak = SkillData.perk(p, "weaken_hit");
            if (weak > 0) target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, (int) (60 * weak), 0));
            double wither = SkillData.perk(p, "wither_hit");
            if (wither > 0) target.addEffect(new MobEffectInstance(MobEffects.WITHER, (int) (40 * wither), 0));
            double kb = SkillData.perk(p, "knockback");
            // The direction is from target toward attacker, which is the argument order knockback
            // expects, so the target is pushed away from the player.
            if (kb > 0) target.knockback(0.5 * kb, p.getX() - target.getX(), p.getZ() - target.getZ());
        }
    }
}
