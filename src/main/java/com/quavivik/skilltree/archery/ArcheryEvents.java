package com.quavivik.skilltree.archery;

import com.quavivik.skilltree.Network;
import com.quavivik.skilltree.SkillData;
import com.quavivik.skilltree.StackNbt;
import com.quavivik.skilltree.combo.ComboFx;
import com.quavivik.skilltree.combo.Fx3D;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Event handlers for fletched arrows and part-built bows: applies the bow and arrow parts when an
 * arrow joins the level, drives watched arrows every server tick, and handles hits and impacts.
 */
public class ArcheryEvents {

    /** server-side cache of server-owned arrows so the tick doesn't scan the levels for them */
    private static final Set<AbstractArrow> WATCH =
            Collections.newSetFromMap(new WeakHashMap<>());

    /** AbstractArrow.inGround by reflection (ground-stuck arrows stay put) */
    private static java.lang.reflect.Field inGround;

    static final String BOW_SHOT = "FSTBowShot";
    static final String SLOW = "FSTSlow";
    static final String GOLD_XP = "FSTGoldXp";

    static boolean inGround(AbstractArrow a) {
        try {
            if (inGround == null) {
                // The field is looked up once and cached. If the lookup or the read fails, the
                // speed check below is used instead.
                inGround = net.neoforged.fml.util.ObfuscationReflectionHelper
                        .findField(AbstractArrow.class, "inGround");
            }
            return inGround.getBoolean(a);
        } catch (Throwable t) {
            // fall back to "basically not moving"
            return a.getDeltaMovement().lengthSqr() < 1.0e-6;
        }
    }

    /** a copy of a shot fired with the given velocity, carrying the shot's FST markers */
    public static AbstractArrow cloneShot(AbstractArrow a, LivingEntity shooter,
            net.minecraft.world.item.ItemStack ammo, net.minecraft.world.phys.Vec3 vel) {
        if (!(a.level() instanceof net.minecraft.server.level.ServerLevel level)) return null;
        net.minecraft.world.item.ItemStack am = ammo.isEmpty()
                ? new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.ARROW)
                : ammo.copyWithCount(1);
        net.minecraft.world.item.Item ai = am.getItem() instanceof net.minecraft.world.item.ArrowItem ax
                ? ax : net.minecraft.world.item.Items.ARROW;
        AbstractArrow b = ((net.minecraft.world.item.ArrowItem) ai)
                .createArrow(level, am, shooter, shooter.getMainHandItem());
        // A clone created here joins through onJoin. This marker keeps the bow parts and perks off
        // the copy.
        b.getPersistentData().putBoolean(BOW_SHOT, true); // keeps onJoin from running bowShot again
        b.setBaseDamage(a.getBaseDamage());
        b.setCritArrow(a.isCritArrow());
        if (a.isOnFire()) b.igniteForSeconds(100);
        b.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.CREATIVE_ONLY;
        // carry every recipe marker (FST…) except the bow combo
        for (String k : a.getPersistentData().getAllKeys())
            if (k.startsWith("FST") && !k.equals("FSTBowCombo"))
                b.getPersistentData().put(k, a.getPersistentData().get(k).copy());
        b.setPos(a.getX(), a.getY(), a.getZ());
        // Using the current speed as the shoot power keeps the clone as fast as the requested
        // velocity, with a small 0.5 spread.
        b.shoot(vel.x, vel.y, vel.z, (float) vel.length(), 0.5F);
        // The entity is added on a queued server task rather than right away. This keeps the level
        // from being changed inside the event that is running now.
        later(level.getServer(), () -> level.addFreshEntity(b));
        return b;
    }

    public static MobEffectInstance effectOf(String id, int ticks, int amp) {
        return effect(id, ticks, amp);
    }

    public static void igniteOf(Entity e, int seconds) {
        ignite(e, seconds);
    }

    /** an int counter stored on a stack */
    public static int count(ItemStack st, String key) {
        return StackNbt.tag(st).getInt(key);
    }

    public static void setCount(ItemStack st, String key, int v) {
        StackNbt.edit(st, t -> t.putInt(key, v));
    }

    /** level of a vanilla enchantment on the stack (id without namespace, e.g. "infinity") */
    public static int enchLevel(net.minecraft.world.level.Level level, ItemStack st, String id) {
        // Returns 0 when the enchantment registry or the id is missing.
        return level.registryAccess().lookup(net.minecraft.core.registries.Registries.ENCHANTMENT)
                .flatMap(r -> r.get(net.minecraft.resources.ResourceKey.create(
                        net.minecraft.core.registries.Registries.ENCHANTMENT,
                        net.minecraft.resources.ResourceLocation.withDefaultNamespace(id))))
                .map(h -> net.minecraft.world.item.enchantment.EnchantmentHelper
                        .getItemEnchantmentLevel(h, st))
                .orElse(0);
    }

    public static void pierceOf(AbstractArrow a, int lvl) {
        pierce(a, lvl);
    }

    // ---------- cross-class helpers ----------

    static MobEffectInstance effect(String id, int ticks, int amp) {
        // Returns null when the id is not a registered effect.
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.withDefaultNamespace(id))
                .map(h -> new MobEffectInstance(h, ticks, amp)).orElse(null);
    }

    static void ignite(Entity e, int seconds) {
        e.igniteForSeconds(seconds);
    }

    static void pierce(AbstractArrow a, int lvl) {
        try {
            java.lang.reflect.Method m = AbstractArrow.class.getDeclaredMethod(
                    "setPierceLevel", byte.class);
            m.setAccessible(true);
            // The new level is the maximum of the given one and the current one, so a lower value
            // never reduces piercing. Any reflection failure leaves pierce as it was.
            m.invoke(a, (byte) Math.max(lvl, a.getPierceLevel()));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The arrow's part set, stored in its persistent data. Plain arrows have no "FSTArrow"
     * tag and read as {@link ArrowParts.Look#PLAIN}.
     */
    public static ArrowParts.Look look(AbstractArrow a) {
        net.minecraft.nbt.CompoundTag t = a.getPersistentData().getCompound("FSTArrow");
        // An empty or missing FSTArrow tag reads as PLAIN.
        return t.isEmpty() ? ArrowParts.Look.PLAIN : ArrowParts.Look.load(t);
    }

    @SubscribeEvent
    public void onUse(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock e) {
        // Sneaking or using the off hand falls through to the normal block interaction.
        if (e.getHand() != InteractionHand.MAIN_HAND || e.getEntity().isSecondaryUseActive()) return;
        if (!e.getLevel().getBlockState(e.getPos()).is(Blocks.FLETCHING_TABLE)) return;
        if (e.getEntity() instanceof ServerPlayer sp) {
            sp.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new FletchingMenu(id, inv,
                            ContainerLevelAccess.create(e.getLevel(), e.getPos())),
                    Component.translatable("container.skilltree.fletching_table")));
        }
        // The click is cancelled on both sides, so the table never does its vanilla action. Only
        // the server opens the menu.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.sidedSuccess(e.getLevel().isClientSide()));
    }

    /** part breakdown annotations on arrows and bows */
    @SubscribeEvent
    public void onTooltip(net.neoforged.neoforge.event.entity.player.ItemTooltipEvent e) {
        if (ArrowParts.isArrow(e.getItemStack()))
            ArrowParts.tooltip(e.getItemStack(), e.getToolTip());
        if (BowParts.isBow(e.getItemStack()))
            BowParts.tooltip(e.getItemStack(), e.getToolTip());
        if (BowParts.isBow(e.getItemStack()) || ArrowParts.isArrow(e.getItemStack()))
            ComboFx.tooltip(e.getItemStack(), e.getToolTip(),
                    e.getEntity() == null ? null : e.getEntity().level());
    }

    /** the item stack the arrow was fired from (EMPTY if none) */
    private static net.minecraft.world.item.ItemStack ammoOf(AbstractArrow a) {
        net.minecraft.world.item.ItemStack st = net.neoforged.fml.util.ObfuscationReflectionHelper
                .getPrivateValue(AbstractArrow.class, a, "pickupItemStack");
        // If the pickup stack cannot be read, EMPTY is returned, so callers can test isEmpty().
        return st == null ? net.minecraft.world.item.ItemStack.EMPTY : st;
    }

    /**
     * Server side: applies bow parts and perks to a fresh arrow, stores the arrow's part set in
     * {@code FSTArrow}, applies the launch parts and sends the look to tracking clients.
     */
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent e) {
        // entities flagged as strays by Fx3D never join
        if (!e.getLevel().isClientSide() && Fx3D.stray(e.getEntity())) {
            // Cancelling the join stops the entity from being added to the level.
            e.setCanceled(true);
            return;
        }
        // a mob loaded back from disk has lost the combo timers that held its old object
        if (!e.getLevel().isClientSide())
            ComboFx.loaded((net.minecraft.server.level.ServerLevel) e.getLevel(), e.getEntity());
        // server-side arrows, tridents excluded
        if (!e.getLevel().isClientSide() && e.getEntity() instanceof AbstractArrow a
                && !(a instanceof net.minecraft.world.entity.projectile.ThrownTrident)) {
            try {
                net.minecraft.nbt.CompoundTag d = a.getPersistentData();
                // BOW_SHOT makes the bow parts and perks apply once per arrow. The clones made in
                // this class set it before they join, so they skip this branch.
                if (!d.getBoolean(BOW_SHOT) && a.getOwner() instanceof LivingEntity shooter) {
                    d.putBoolean(BOW_SHOT, true);
                    bowShot(a, shooter, ammoOf(a));
                    // ammoOf is read again here because bowShot may change the arrow. Both calls
                    // read the same pickup stack.
                    archerPerks(a, shooter, ammoOf(a));
                }
                // Arrows that already carry a part set, such as reloaded or cloned ones, are only
                // watched and re-announced. first() is not run again.
                if (d.contains("FSTArrow")) { WATCH.add(a); send(a, look(a)); return; }
                ArrowParts.Look l = ArrowParts.read(ammoOf(a));
                if (l.plain()) {
                    if (ArrowFx.needsTick(d)) WATCH.add(a);  // plain arrows still ticked for bow effects
                    return;
                }
                // The part set is stored before first() runs so that ArrowFx.shot and later reads
                // of look(a) already see it.
                d.put("FSTArrow", l.save());
                first(a, l);
                WATCH.add(a);                  // onTrack covers late clients
                send(a, look(a));
            } catch (Throwable t) {
                com.quavivik.skilltree.SkillTreeMod.LOGGER.error("FST: arrow join failed", t);
            }
        }
    }

    /** gold-limbed bow hits within the last 100 ticks drop 50% more XP */
    @SubscribeEvent
    public void onXpDrop(net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent e) {
        long t = e.getEntity().getPersistentData().getLong(GOLD_XP);
        // A timestamp of 0 counts as "never hit by a gold arrow". The bonus only applies if the
        // death comes less than 100 game ticks after the last gold hit.
        if (t != 0 && e.getEntity().level().getGameTime() - t < 100)
            e.setDroppedExperience((int) Math.ceil(e.getDroppedExperience() * 1.5));
        // extra XP factor from the arrow effects
        double f = ArrowFx.xpFactor(e.getEntity());
        // Each factor is rounded up, so they stack. For example, 10 XP becomes 15 with gold, then
        // 23 with f = 1.5.
        if (f > 1.0) e.setDroppedExperience((int) Math.ceil(e.getDroppedExperience() * f));
    }

    @SubscribeEvent
    public void onDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent e) {
        if (e.getEntity().level().isClientSide()) return;
        // combo effects may cancel the death
        if (ComboFx.death(e.getEntity(),
                e.getSource().getDirectEntity(), e.getSource().getEntity())) {
            e.setCanceled(true);
            return;
        }
        ArrowFx.killed(e.getEntity(), e.getSource().getDirectEntity());
    }

    /** arrow effects scale the incoming hit */
    @SubscribeEvent
    public void onIncoming(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent e) {
        if (e.getSource().getDirectEntity() instanceof AbstractArrow a)
            e.setAmount(ArrowFx.amount(e.getEntity(), a, e.getAmount()));
    }

    private static void later(net.minecraft.server.MinecraftServer server, Runnable r) {
        // Queues the task for the current tick count, so it runs once the server works through its
        // pending tasks, after the current event has returned.
        server.tell(new net.minecraft.server.TickTask(server.getTickCount(), r));
    }

    /** Server side: bow part effects on a shot fired from a part-built bow. */
    private static void bowShot(AbstractArrow a, LivingEntity shooter,
            net.minecraft.world.item.ItemStack ammo) {
        net.minecraft.world.item.ItemStack bow = shooter.getUseItem();
        if (!BowParts.isBow(bow)) return;

        BowParts.Look b = BowParts.read(bow);
        if (b.plain()) return;

        switch (b.limbsPart()) {
            case IRON -> a.setDeltaMovement(a.getDeltaMovement().scale(1.25));
            case BLAZE -> a.igniteForSeconds(100);
            default -> {
            }
        }
        switch (b.stringPart()) {
            case CHAIN -> a.setBaseDamage(a.getBaseDamage() * 1.2);
            case WEB -> a.getPersistentData().putBoolean(SLOW, true);
            case AMETHYST -> {
                a.setCritArrow(true);
                a.setBaseDamage(a.getBaseDamage() * 1.1);
            }
            default -> {
            }
        }
        // gold limbs -> the hit target drops 50% more XP (see onXpDrop)
        if (b.limbsPart() == BowParts.Limbs.GOLD)
            a.getPersistentData().putBoolean(GOLD_XP, true);
        ArrowFx.bow(a, shooter, b, ammo);
        ComboFx.bowShot(a, shooter, bow, ammo);
        // Tripwire string: 25% chance of a bonus arrow with a wider spread
        if (b.stringPart() == BowParts.Str.TRIPWIRE && shooter.getRandom().nextFloat() < 0.25f)
            extraShot(a, shooter, ammo, shooter.getUseItem());

        if (!(a.level() instanceof net.minecraft.server.level.ServerLevel level)) return;
        net.minecraft.server.MinecraftServer server = level.getServer();
        // grip -> chance to refund one point of bow durability
        float keep = (b.gripPart() == BowParts.Grip.HIDE ? 0.5f : 0.0f)
                + ArcherySpecs.saveChance(ArrowFx.key(BowParts.Place.GRIP, b));
        // The refund chance is 50% for a hide grip plus the grip's save chance. It is applied
        // later so the bow has already taken the shot's own durability loss.
        if (keep > 0 && shooter.getRandom().nextFloat() < keep) later(server, () -> {
            if (bow.isDamaged()) bow.setDamageValue(bow.getDamageValue() - 1);
        });
        // foot grip: 25% of shots give the arrow back
        if (b.gripPart() == BowParts.Grip.FOOT
                && a.pickup == net.minecraft.world.entity.projectile.AbstractArrow.Pickup.ALLOWED
                && !ammo.isEmpty() && shooter instanceof Player p
                && shooter.getRandom().nextInt(4) == 0) {
            net.minecraft.world.item.ItemStack back = ammo.copyWithCount(1);
            a.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.CREATIVE_ONLY;
            later(server, () -> {
                if (!p.getInventory().add(back)) p.drop(back, false);
            });
        }
    }

    /**
     * A bonus arrow from the same ammo with the shot's velocity, damage, crit, pierce, fire and
     * FST markers. Marked BOW_SHOT so onJoin doesn't apply the bow parts to it again.
     */
    static void extraShot(AbstractArrow a, LivingEntity shooter,
            net.minecraft.world.item.ItemStack ammo,
            net.minecraft.world.item.ItemStack weapon) {
        if (!(a.level() instanceof net.minecraft.server.level.ServerLevel level)) return;
        // Empty ammo and ammo that isn't an ArrowItem produce no bonus arrow. cloneShot instead
        // falls back to a plain arrow.
        if (ammo.isEmpty() || !(ammo.getItem() instanceof net.minecraft.world.item.ArrowItem ai)) return;
        AbstractArrow b = ai.createArrow(level, ammo.copyWithCount(1), shooter, weapon);
        b.getPersistentData().putBoolean(BOW_SHOT, true);
        b.setBaseDamage(a.getBaseDamage());
        b.setCritArrow(a.isCritArrow());
        pierce(b, a.getPierceLevel());
        if (a.isOnFire()) b.igniteForSeconds(100);
        b.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.CREATIVE_ONLY;
        // carry every recipe marker (FST…) except the arrow's part set
        for (String k : a.getPersistentData().getAllKeys())
            if (k.startsWith("FST") && !k.equals("FSTArrow"))
                b.getPersistentData().put(k, a.getPersistentData().get(k).copy());
        net.minecraft.world.phys.Vec3 v = a.getDeltaMovement();
        // A spread of 4 compared to the usual 1 scatters the bonus arrow more widely.
        b.shoot(v.x, v.y, v.z, (float) v.length(), 4f);
        later(level.getServer(), () -> level.addFreshEntity(b));
    }

    /**
     * While drawing a part-built bow: phantom grip slow falling, bow draw effects, and draw speed
     * from the bow parts plus the player's draw_speed perk.
     */
    @SubscribeEvent
    public void onDraw(net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Tick e) {
        if (!BowParts.isBow(e.getItem())) return;
        // phantom grip: brief slow-falling bursts while falling and drawing
        if (BowParts.read(e.getItem()).gripPart() == BowParts.Grip.PHANTOM
                && !e.getEntity().level().isClientSide()
                && e.getEntity().getDeltaMovement().y < 0 && e.getEntity().tickCount % 5 == 0)
            e.getEntity().addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.SLOW_FALLING, 10, 0, false, false));
        BowParts.Look look = BowParts.read(e.getItem());
        ArrowFx.draw(e.getEntity(), look);
        double extra = ArrowFx.drawSpeed(look, e.getEntity());
        if (e.getEntity() instanceof Player p)
            extra += SkillData.perk(p, "draw_speed");
        speedUp(e, extra);
    }

    /**
     * Accumulates fractional draw speed per tick; each whole unit shortens (or, when negative,
     * lengthens) the remaining use duration by one tick.
     */
    private static void speedUp(
            net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Tick e, double extra) {
        if (extra == 0) return;
        // The fraction is kept in the drawing entity's persistent data, so the carry-over lasts
        // across ticks and across separate draws.
        net.minecraft.nbt.CompoundTag d = e.getEntity().getPersistentData();
        // The per-tick step is clamped to [-0.5, 1.0], so the draw gets at most one tick shorter
        // per tick and at most one tick longer every two ticks. For example, extra 0.4 adds 0.4,
        // 0.8, then 1.2, which drops one tick and carries 0.2 into the next tick.
        double acc = d.getDouble("FSTDraw")
                + Math.max(-0.5, Math.min(1.0, extra));   // at most one tick per tick
        if (acc >= 1.0) {
            acc -= 1.0;
            e.setDuration(e.getDuration() - 1);
        } else if (acc <= -1.0) {
            acc += 1.0;
            e.setDuration(e.getDuration() + 1);
        }
        d.putDouble("FSTDraw", acc);
    }

    private static void archerPerks(AbstractArrow a, LivingEntity shooter,
            net.minecraft.world.item.ItemStack ammo) {
        if (!(shooter instanceof Player p) || !(a.level()
                instanceof net.minecraft.server.level.ServerLevel level)) return;
        if (!BowParts.isBow(p.getUseItem()) || ammo.isEmpty()) return;
        net.minecraft.server.MinecraftServer server = level.getServer();

        double save = SkillData.perk(p, "arrow_save");
        if (save > 0
                && a.pickup == net.minecraft.world.entity.projectile.AbstractArrow.Pickup.ALLOWED
                && p.getRandom().nextDouble() < Math.min(0.9, save)) {
            net.minecraft.world.item.ItemStack back = ammo.copyWithCount(1);
            a.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.CREATIVE_ONLY;
            later(server, () -> {
                if (!p.getInventory().add(back)) p.drop(back, false);
            });
        }
        double twice = SkillData.perk(p, "double_shot");
        // The extra arrow is capped at 90% and only fires for ArrowItem ammo.
        if (twice > 0 && p.getRandom().nextDouble() < Math.min(0.9, twice)
                && ammo.getItem() instanceof net.minecraft.world.item.ArrowItem ai) {
            AbstractArrow b = ai.createArrow(level, ammo.copyWithCount(1), p, p.getUseItem());
            b.getPersistentData().putBoolean(BOW_SHOT, true);
            b.setBaseDamage(a.getBaseDamage());
            b.setCritArrow(a.isCritArrow());
            if (a.isOnFire()) b.igniteForSeconds(100);
            b.pickup = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.CREATIVE_ONLY;
            net.minecraft.world.phys.Vec3 v = a.getDeltaMovement();
            // This duplicate carries only damage, crit, fire and the web slow. Other FST markers
            // and the part set are not copied.
            b.shoot(v.x, v.y, v.z, (float) v.length(), 6f);   // wider spread than the first shot
            // carry the web slow so the duplicate behaves like the first shot
            if (a.getPersistentData().getBoolean(SLOW))
                b.getPersistentData().putBoolean(SLOW, true);
            later(server, () -> level.addFreshEntity(b));
        }
    }

    /** Server side: effects applied once at launch. */
    private static void first(AbstractArrow a, ArrowParts.Look l) {
        switch (l.tipPart()) {
            case IRON -> a.setBaseDamage(a.getBaseDamage() + 1);
            case QUARTZ -> {
                try {
                    java.lang.reflect.Method m = AbstractArrow.class.getDeclaredMethod("setPierceLevel", byte.class);
                    m.setAccessible(true);
                    // Pierce is only ever raised, never lowered, so existing piercing stays in
                    // place.
                    m.invoke(a, (byte) Math.max(2, a.getPierceLevel()));
                } catch (Throwable ignored) {
                }
            }
            case BLAZE -> a.igniteForSeconds(100);
            default -> {
            }
        }
        switch (l.shaftPart()) {
            case BAMBOO -> a.setDeltaMovement(a.getDeltaMovement().scale(1.3));
            case END_ROD -> {
                // fly straight for 40 ticks, then fall normally
                a.setNoGravity(true);
                // The time is stored as a tick count. onLevelTick turns gravity back on at that
                // time, or sooner if the arrow lands.
                a.getPersistentData().putInt("FSTGravAt", a.tickCount + 40);
            }
            default -> {
            }
        }
        ArrowFx.shot(a, l);
    }

    private static void send(AbstractArrow a, ArrowParts.Look l) {
        Network.toTrackingEntity(a, new Network.ArrowLook(a.getId(), l.code()));
    }

    /** late clients get the look the arrow carried before their tracking range opened */
    @SubscribeEvent
    public void onTrack(net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking e) {
        if (!(e.getTarget() instanceof AbstractArrow a)
                || !(e.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        ArrowParts.Look l = look(a);
        // Plain arrows need no packet, because clients draw them normally.
        if (!l.plain()) Network.sendTo(sp, new Network.ArrowLook(a.getId(), l.code()));
    }

    /** per-tick flight physics (prismarine speed in water, phantom lift), then ArrowFx.tick */
    public static void move(AbstractArrow a, ArrowParts.Look l) {
        // Stuck arrows are also skipped by ArrowFx.tick.
        if (inGround(a)) return;   // landed arrows stay put
        net.minecraft.world.phys.Vec3 v = a.getDeltaMovement();
        if (l.tipPart() == ArrowParts.Tip.PRISMARINE && a.isInWater())
            v = v.scale(1.6500000000000001);
        if (l.fletchPart() == ArrowParts.Fletch.PHANTOM && !a.isNoGravity())
            v = v.add(0, 0.035, 0);   // upward push against gravity
        a.setDeltaMovement(v);
        ArrowFx.tick(a, l);
    }

    @SubscribeEvent
    public void onLevelTick(net.neoforged.neoforge.event.tick.LevelTickEvent.Post e) {
        if (!e.getLevel().isClientSide()) ComboFx.tick(
                (net.minecraft.server.level.ServerLevel) e.getLevel());
        if (e.getLevel().isClientSide() || WATCH.isEmpty()) return;
        // The loop walks a copy so that entries can be removed from WATCH while it runs. The weak
        // keys let unloaded arrows drop out by themselves.
        for (AbstractArrow a : new java.util.ArrayList<>(WATCH)) {
            if (a.isRemoved()) { WATCH.remove(a); continue; }
            // WATCH holds arrows from every level. Each level's tick only handles its own arrows.
            if (a.level() != e.getLevel()) continue;
            try {
                ArrowParts.Look l = look(a);
                move(a, l);
                net.minecraft.nbt.CompoundTag pd = a.getPersistentData();
                if (pd.contains("FSTGravAt") && (a.tickCount >= pd.getInt("FSTGravAt") || inGround(a))) {
                    a.setNoGravity(false);
                    pd.remove("FSTGravAt");
                }
            } catch (Throwable t) {
                com.quavivik.skilltree.SkillTreeMod.LOGGER.error("FST: arrow tick failed", t);
                // An arrow that throws is dropped from WATCH so it cannot log the same error on
                // every tick.
                WATCH.remove(a);
            }
        }
    }

    /** on-hit effects of arrow parts (slow, gold XP marker, glow, echo, shatter, heal, knockback) */
    @SubscribeEvent
    public void onHurt(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post e) {
        if (!(e.getSource().getDirectEntity() instanceof AbstractArrow a)) return;
        ArrowFx.hurt(e.getEntity(), a, look(a));
        if (a.getPersistentData().getBoolean(SLOW))
            e.getEntity().addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 60, 1));   // 3s web slow
        if (a.getPersistentData().getBoolean(GOLD_XP))
            e.getEntity().getPersistentData().putLong(GOLD_XP,
                    e.getEntity().level().getGameTime());   // read by onXpDrop
        ArrowParts.Look l = look(a);
        if (l.tipPart() == ArrowParts.Tip.GLOW)
            e.getEntity().addEffect(new MobEffectInstance(MobEffects.GLOWING, 200));
        LivingEntity target = e.getEntity();
        switch (l.tipPart()) {
            case ECHO -> {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
            }
            case AMETHYST -> {
                // shatter is set while the splash runs, and the splash hurt calls can fire onHurt
                // again. The flag keeps that nested call from starting a second splash.
                if (!shatter && a.getOwner() instanceof LivingEntity src) {
                    shatter = true;   // single splash hop, never a chain
                    try {
                        for (LivingEntity o : target.level().getEntitiesOfClass(LivingEntity.class,
                                target.getBoundingBox().inflate(2.5),
                                x -> x != target && x != src && x.isAlive()
                                        && !(x instanceof net.minecraft.world.entity.player.Player))) {
                            // Neighbours within 2.5 blocks take a flat 3 damage. The target, the
                            // shooter and all players are left out.
                            o.hurt(target.damageSources().arrow(a, src), 3.0f);
                        }
                        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                                net.minecraft.sounds.SoundEvents.AMETHYST_CLUSTER_BREAK,
                                net.minecraft.sounds.SoundSource.NEUTRAL, 0.8f, 1.3f);
                    } finally {
                        // Cleared in finally, so an exception thrown during the splash cannot
                        // leave later amethyst hits with the splash turned off.
                        shatter = false;
                    }
                }
            }
            default -> {
            }
        }
        if (l.fletchPart() == ArrowParts.Fletch.GHAST && a.getOwner() instanceof LivingEntity src)
            src.heal(2.0f);   // heals the shooter by one heart
        if (l.shaftPart() == ArrowParts.Shaft.BONE) {
            net.minecraft.world.phys.Vec3 v = a.getDeltaMovement().multiply(1, 0, 1);
            if (v.lengthSqr() > 1.0e-6) e.getEntity().knockback(1.0, -v.x, -v.z);
        }
    }

    /** one hop guard so amethyst splash can't chain through the whole mob herd */
    private static boolean shatter;

    /**
     * Server side: passes every non-miss impact to ArrowFx. Slime-fletched arrows bounce off a
     * block once, if fast enough.
     */
    @SubscribeEvent
    public void onImpact(net.neoforged.neoforge.event.entity.ProjectileImpactEvent e) {
        if (!(e.getProjectile() instanceof AbstractArrow a)) return;
        if (!a.level().isClientSide()
                && e.getRayTraceResult().getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
            try {
                ArrowFx.impact(a, look(a), e.getRayTraceResult());
            } catch (Throwable t) {
                com.quavivik.skilltree.SkillTreeMod.LOGGER.error("FST: arrow impact failed", t);
            }
        }
        if (e.getRayTraceResult().getType() != HitResult.Type.BLOCK) return;
        net.minecraft.nbt.CompoundTag t = a.getPersistentData().getCompound("FSTArrow");
        // Only part-built arrows carry FSTArrow, so plain arrows never bounce. The "bounced" flag
        // limits each arrow to one bounce.
        if (t.isEmpty() || look(a).fletchPart() != ArrowParts.Fletch.SLIME || t.getBoolean("bounced"))
            return;
        net.minecraft.core.Direction face = ((net.minecraft.world.phys.BlockHitResult)
                e.getRayTraceResult()).getDirection();
        net.minecraft.world.phys.Vec3 v = a.getDeltaMovement();
        // 0.25 is a squared speed, so arrows slower than 0.5 blocks per tick stick in the block as
        // usual.
        if (v.lengthSqr() < 0.25) return;   // too slow to bother bouncing
        net.minecraft.world.phys.Vec3 n = new net.minecraft.world.phys.Vec3(
                face.getStepX(), face.getStepY(), face.getStepZ());
        // Mirrors the velocity about the hit face and keeps 70% of the speed: r = (v - 2(v·n)n) *
        // 0.7. For v = (0.8, -0.6, 0) on an UP face, n = (0, 1, 0), v·n = -0.6, so r = (0.8, 0.6,
        // 0) * 0.7 = (0.56, 0.42, 0).
        net.minecraft.world.phys.Vec3 r = v.subtract(n.scale(2 * v.dot(n))).scale(0.7);
        t.putBoolean("bounced", true);   // only one bounce per arrow
        // getCompound can hand back a fresh tag when the key is missing, so the edited tag is
        // written back explicitly. The isEmpty check above already rules out that case.
        a.getPersistentData().put("FSTArrow", t);
        // Cancelling the impact keeps the arrow from sticking in the block. The bounce then
        // replaces the landing.
        e.setCanceled(true);
        // Moves the arrow 0.1 blocks off the face along the normal so that next tick it does not
        // hit the same block again.
        a.setPos(e.getRayTraceResult().getLocation().add(n.scale(0.1)));
        a.setDeltaMovement(r);
        a.hasImpulse = true;
        if (!a.level().isClientSide())
            a.level().playSound(null, a.getX(), a.getY(), a.getZ(),
                    net.minecraft.sounds.SoundEvents.SLIME_SQUISH_SMALL,
                    net.minecraft.sounds.SoundSource.NEUTRAL, 0.8f, 1.4f);
    }

    public static void afterTick(AbstractArrow a) {
    }
}
