/*
 * Turns each player's perk values, read through SkillData.perk, into live gameplay changes by
 * listening to NeoForge events: outgoing and incoming damage, shields, pearls, kills, drops, food
 * and potions, per-tick hunger and item pulling, experience, mining, breeding and fishing. The
 * handlers are instance methods, so an instance of this class must be registered on the event bus
 * for any of them to fire. onAttack (HIGH priority) and onHurt (LOW priority) share
 * LivingIncomingDamageEvent, so the attacker's boost is applied before the victim's reductions.
 * The only shared state is the static cleaving flag, which onAttack sets around its own follow-up
 * hits. Every handler catches Throwable and reports it through fail.
 */
package com.quavivik.skilltree;

import com.quavivik.skilltree.fishing.RodParts;
import com.quavivik.skilltree.fishing.RodSpecs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Live behavior for the simple per-level stat perks. **/
public class PerkEvents {

	/**
	 * Every handler treats a value of zero or less as the perk being off, either through a "> 0"
	 * test or because a random draw in [0, 1) can never fall below it.
	 */
	private static double p(Player pl, String perk) { return SkillData.perk(pl, perk); }

	/** Logs a failing perk hook instead of letting the exception propagate. **/
	private static void fail(String where, Throwable t) { SkillTreeMod.LOGGER.error("SkillTree: perk error in " + where, t); }

	// ===== damage dealing =====
	@SubscribeEvent(priority = EventPriority.HIGH)
	public void onAttack(LivingIncomingDamageEvent e) {
		// A throw anywhere below is logged and the event keeps whatever amount was already set, so
		// one faulty perk does not break damage handling.
		try {
		DamageSource src = e.getSource();
		LivingEntity t = e.getEntity();
		// pl is the player credited with the hit; byPet marks hits by that player's tamed pet,
		// which get only pet_damage and none of the on-hit effects.
		Player pl = null; boolean byPet = false;
		if (src.getEntity() instanceof Player pp) pl = pp;
		else if (src.getEntity() instanceof net.minecraft.world.entity.TamableAnimal pet && pet.isTame() && pet.getOwner() instanceof Player o) { pl = o; byPet = true; }
		// Self-damage gets no bonus; a hit with no player or owned pet behind it is left
		// unchanged, and so is a cleave splash, which already comes from the boosted amount.
		if (pl == null || t == pl || cleaving) return;

		// Bonuses add up as fractions before one multiply, e.g. day_damage 0.2 plus undead_damage
		// 0.3 gives 0.5, so the hit is scaled by 1.5.
		double bonus = 0;
		if (byPet) bonus += p(pl, "pet_damage");
		else {
			bonus += p(pl, pl.level().isNight() ? "night_damage" : "day_damage");
			if (pl.isInWater()) bonus += p(pl, "water_damage");
			if (t.getType().is(EntityTypeTags.UNDEAD)) bonus += p(pl, "undead_damage");
			if (t.getType().is(EntityTypeTags.ARTHROPOD)) bonus += p(pl, "arthropod_damage");
			if (t.getType().is(EntityTypeTags.ILLAGER)) bonus += p(pl, "illager_damage");
			if (t.getType().is(Tags.EntityTypes.BOSSES)) bonus += p(pl, "boss_damage");
			// first_strike applies only while the target is still at full health, so normally just
			// to the opening hit.
			if (t.getHealth() >= t.getMaxHealth()) bonus += p(pl, "first_strike");
			if (pl.isCrouching()) bonus += p(pl, "sneak_damage");
			if (pl.isSprinting()) bonus += p(pl, "sprint_damage");
			// weapon-type bonuses only apply to MELEE swings, not throws
			if (src.getDirectEntity() == pl) {
				ItemStack hand = pl.getMainHandItem();
				if (hand.getItem() instanceof AxeItem) bonus += p(pl, "axe_damage");
				if (hand.getItem() instanceof SwordItem) bonus += p(pl, "sword_damage");
			}
			// Thrown tridents are checked by their projectile entity, so this bonus only ever
			// applies to ranged trident hits.
			if (src.getDirectEntity() instanceof net.minecraft.world.entity.projectile.ThrownTrident) bonus += p(pl, "trident_damage");
			// Missing health is counted in hearts, e.g. 20 max and 10 current gives 5, and berserk
			// 0.04 then adds 0.2.
			double missing = Math.max(0, (pl.getMaxHealth() - pl.getHealth()) / 2.0);
			bonus += missing * p(pl, "berserk");
			double cc = p(pl, "crit_chance");
			// The roll is capped at a 75% chance, and success adds a flat +0.5 regardless of the
			// crit_chance level.
			if (cc > 0 && pl.getRandom().nextDouble() < Math.min(0.75, cc)) bonus += 0.5;
		}
		// The multiplier is floored at 0.1, so negative perk totals can shrink a hit but never
		// zero or reverse it, e.g. a bonus of -1.2 still leaves 10% of the damage.
		if (bonus != 0) e.setAmount((float) (e.getAmount() * Math.max(0.1, 1 + bonus)));
		// Pet hits and any hit delivered by a projectile stop here, so the freeze, blind,
		// levitate, glow and cleave effects come only from direct melee swings.
		if (byPet || src.getDirectEntity() != pl) return;

		double frost = p(pl, "frost_hit");
		// Math.max keeps any longer freeze already in place; frost 1 gives 180 frozen ticks.
		if (frost > 0 && t.canFreeze()) t.setTicksFrozen(Math.max(t.getTicksFrozen(), 140 + (int) (40 * frost)));
		// blind_hit and levitate_hit are chances per hit, so values at or above 1 apply the effect
		// on every swing.
		if (pl.getRandom().nextDouble() < p(pl, "blind_hit")) t.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
		if (pl.getRandom().nextDouble() < p(pl, "levitate_hit")) t.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 0));
		double gl = p(pl, "glow_hit");
		// Glow lasts 100 ticks per perk point, e.g. 0.5 gives 50 ticks.
		if (gl > 0) t.addEffect(new MobEffectInstance(MobEffects.GLOWING, (int) (100 * gl), 0));

		// cleave: re-apply a fraction of damage (capped) to other nearby mobs,
		// via a re-entrancy guard and excluding own tameables/players.
		double cleave = p(pl, "cleave");
		// Cleave damage re-enters this handler through hurt(); the flag returns those follow-up
		// hits at the top, so they are not boosted again and do not cleave and spread without end.
		if (cleave > 0) {
			cleaving = true;
			try {
				// The splash uses the amount already boosted above, with the fraction capped at 1,
				// e.g. 10 damage and cleave 0.3 gives 3 to each neighbour.
				float splash = (float) (e.getAmount() * Math.min(1.0, cleave));
				final Player fp = pl;
				// The search box is the target's bounding box grown by 2.5 blocks; the filter
				// skips the attacker, the target, dead mobs, the attacker's own tamed animals and
				// all players.
				List<LivingEntity> near = pl.level().getEntitiesOfClass(LivingEntity.class,
						t.getBoundingBox().inflate(2.5),
						x -> x != fp && x != t && x.isAlive()
								&& !((x instanceof net.minecraft.world.entity.TamableAnimal ta) && ta.isOwnedBy(fp))
								&& !(x instanceof Player));
				// Each splash is a player attack, so the kill handlers below credit the player for
				// anything it kills.
				for (LivingEntity o : near) o.hurt(pl.damageSources().playerAttack(pl), splash);
			} finally { cleaving = false; }
		}
		} catch (Throwable ex) { fail("attack", ex); }
	}
	/** Re-entrancy guard for cleave (our own follow-up hits must not cleave again). **/
	private static boolean cleaving;

	// ===== damage taking =====
	@SubscribeEvent(priority = EventPriority.LOW)
	public void onHurt(LivingIncomingDamageEvent e) {
		// This runs on the same event after onAttack, so it scales damage that may already carry
		// the attacker's boost.
		try {
		DamageSource src = e.getSource();
		// tamed pets take reduced damage
		if (e.getEntity() instanceof net.minecraft.world.entity.TamableAnimal pet && pet.isTame()
				&& pet.getOwner() instanceof Player o) {
			// A tamed pet's damage is cut by its owner's pet_res, capped at 80%, and the early
			// return keeps player-only reductions off pets.
			double r = p(o, "pet_res");
			if (r > 0) e.setAmount(e.getAmount() * (float) (1 - Math.min(0.8, r)));
			return;
		}
		if (!(e.getEntity() instanceof Player pl)) return;
		// projectile dodge = partial evasion chance
		if (src.is(DamageTypeTags.IS_PROJECTILE) && pl.getRandom().nextDouble() < Math.min(0.6, p(pl, "projectile_dodge"))) { e.setCanceled(true); return; }
		// Reductions add up before the cap, e.g. wither_res 0.3 plus a bulwark part capped at 0.5
		// reaches the 0.8 limit, leaving 20% of a wither hit.
		double red = 0;
		if (src.is(DamageTypeTags.IS_FREEZING)) red += p(pl, "freeze_res");
		if (src.is(DamageTypeTags.IS_LIGHTNING)) red += p(pl, "lightning_res");
		if (src.is(DamageTypes.CACTUS) || src.is(DamageTypes.SWEET_BERRY_BUSH) || src.is(DamageTypes.HOT_FLOOR)) red += p(pl, "contact_res");
		if (src.is(DamageTypes.WITHER)) red += p(pl, "wither_res");
		// Bulwark counts missing hearts like berserk, and its share alone is capped at 0.5 before
		// joining the total.
		double bl = Math.max(0, (pl.getMaxHealth() - pl.getHealth()) / 2.0);
		red += Math.min(0.5, bl * p(pl, "bulwark"));
		if (red > 0) e.setAmount(e.getAmount() * (float) (1 - Math.min(0.8, red)));
		// hurt_resistance -> a short vanilla resistance window after being hit
		double hr = p(pl, "hurt_resistance");
		// The resistance window lasts 30 ticks per point and is granted on every hit that was not
		// dodged, even when no reduction applied.
		if (hr > 0) pl.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, (int) (30 * hr), 0, true, true));
		} catch (Throwable ex) { fail("hurt", ex); }
	}

	// ===== shields =====
	@SubscribeEvent
	public void onShield(LivingShieldBlockEvent e) {
		try {
		if (!(e.getEntity() instanceof Player pl)) return;
		// A projectile's source entity is its shooter, so blocked arrows also reflect onto the
		// archer; self-inflicted blocks do nothing.
		if (!(e.getDamageSource().getEntity() instanceof LivingEntity attacker) || attacker == pl) return;
		double reflect = p(pl, "shield_reflect");
		// Reflected damage is the blocked amount times the perk, dealt as thorns damage from the
		// player.
		if (reflect > 0) attacker.hurt(pl.damageSources().thorns(pl), (float) (e.getBlockedDamage() * reflect));
		double bash = p(pl, "shield_bash");
		// knockback pushes against the given direction, which runs from the attacker to the
		// player, so the attacker is driven away from the player.
		if (bash > 0) attacker.knockback(0.6 * bash, pl.getX() - attacker.getX(), pl.getZ() - attacker.getZ());
		} catch (Throwable ex) { fail("shield", ex); }
	}

	// ===== pearls (reduces pearl damage, doesn't change the teleport) =====
	@SubscribeEvent
	public void onPearl(EntityTeleportEvent.EnderPearl e) {
		try {
		double r = p(e.getPlayer(), "pearl_res");
		// The reduction is capped at 100%, so high values make the pearl harmless but never give a
		// negative damage amount.
		if (r > 0) e.setAttackDamage(e.getAttackDamage() * (float) (1 - Math.min(1.0, r)));
		} catch (Throwable ex) { fail("pearl", ex); }
	}

	// ===== crits =====
	@SubscribeEvent
	public void onCrit(CriticalHitEvent e) {
		try {
		double heal = p(e.getEntity(), "critical_heal");
		// Only the vanilla critical check triggers this heal; the extra crit_chance roll in
		// onAttack does not.
		if (heal > 0 && e.isVanillaCritical()) e.getEntity().heal((float) heal);
		} catch (Throwable ex) { fail("crit", ex); }
	}

	// ===== kills =====
	@SubscribeEvent
	public void onKill(LivingDeathEvent e) {
		try {
		// The killer must be a server player as the source entity, so projectile kills count but
		// kills made by pets do not.
		if (!(e.getSource().getEntity() instanceof ServerPlayer pl) || e.getEntity() == pl) return;
		double a = p(pl, "kill_absorption");
		// The buff durations are 100 ticks per point for absorption and 60 for regeneration and
		// strength, all at amplifier 0.
		if (a > 0) pl.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, (int) (100 * a), 0));
		double r = p(pl, "kill_regen");
		if (r > 0) pl.addEffect(new MobEffectInstance(MobEffects.REGENERATION, (int) (60 * r), 0));
		double s = p(pl, "kill_strength");
		if (s > 0) pl.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, (int) (60 * s), 0));
		} catch (Throwable ex) { fail("kill", ex); }
	}
	@SubscribeEvent
	public void onAnimalDrops(LivingDropsEvent e) {
		try {
		if (!(e.getEntity() instanceof Animal)) return;
		if (!(e.getSource().getEntity() instanceof ServerPlayer pl)) return;
		double v = p(pl, "animal_drops");
		// One roll decides the whole bonus, with the chance capped at 90%; on success every drop
		// is duplicated.
		if (v <= 0 || pl.getRandom().nextDouble() >= Math.min(0.9, v)) return;
		// The copies are gathered in a separate list first, because adding to the drop collection
		// while iterating it would throw ConcurrentModificationException.
		List<ItemEntity> extra = new ArrayList<>();
		for (ItemEntity d : e.getDrops()) extra.add(new ItemEntity(d.level(), d.getX(), d.getY(), d.getZ(), d.getItem().copy()));
		e.getDrops().addAll(extra);
		} catch (Throwable ex) { fail("animalDrops", ex); }
	}

	// ===== eating / potions =====
	@SubscribeEvent
	public void onUseFinish(LivingEntityUseItemEvent.Finish e) {
		try {
		if (!(e.getEntity() instanceof ServerPlayer pl)) return;
		ItemStack used = e.getItem();
		// Any item carrying the food component counts, whatever kind of item it is.
		if (used.has(DataComponents.FOOD)) {
			double heal = p(pl, "food_heal");
			if (heal > 0) pl.heal((float) heal);
		}
		if (used.getItem() instanceof PotionItem) {
			double ext = p(pl, "potion_duration");
			if (ext > 0) {
				PotionContents pc = used.get(DataComponents.POTION_CONTENTS);
				if (pc != null) for (MobEffectInstance inst : pc.getAllEffects()) {
					// Only beneficial effects that last over time are re-added with a longer
					// duration, e.g. 3600 ticks with potion_duration 0.5 gives 5400; instant
					// effects would gain nothing.
					if (inst.getEffect().value().isBeneficial() && !inst.getEffect().value().isInstantenous())
						pl.addEffect(new MobEffectInstance(inst.getEffect(), (int) (inst.getDuration() * (1 + ext)),
								inst.getAmplifier(), inst.isAmbient(), inst.isVisible(), inst.showIcon()));
				}
			}
		}
		} catch (Throwable ex) { fail("useFinish", ex); }
	}

	// ===== hunger / item magnet =====
	@SubscribeEvent
	public void onTick(PlayerTickEvent.Post e) {
		try {
		if (!(e.getEntity() instanceof ServerPlayer pl)) return;
		// hunger_res: slow exhaustion gain
		if (pl.tickCount % 20 == 0) {
			double hunger = p(pl, "hunger_res");
			if (hunger > 0) {
				net.minecraft.world.food.FoodData fd = pl.getFoodData();
				fd.setExhaustion(fd.getExhaustionLevel() * (float) (1 - Math.min(0.8, hunger) * 0.25));
			}
		}
		// The magnet runs only every fourth tick, and sneaking switches it off.
		if (pl.tickCount % 4 != 0) return;
		double radius = p(pl, "magnet");
		if (radius <= 0 || pl.isCrouching()) return;
		Vec3 me = pl.position().add(0, 0.5, 0);
		// The search box is the perk radius plus one block, capped at 12, around the player's
		// bounding box.
		for (ItemEntity it : pl.level().getEntitiesOfClass(ItemEntity.class, pl.getBoundingBox().inflate(Math.min(12, radius + 1)))) {
			if (it.hasPickUpDelay()) continue;
			Vec3 dir = me.subtract(it.position());
			// Items already within about 0.7 blocks are skipped, since normalizing a near-zero
			// vector would make them jitter.
			if (dir.lengthSqr() < 0.5) continue;
			it.setDeltaMovement(dir.normalize().scale(0.35));
		}
		} catch (Throwable ex) { fail("tick", ex); }
	}

	// ===== xp pickup heal =====
	@SubscribeEvent
	public void onXpPickup(net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp e) {
		try {
		double v = p(e.getEntity(), "xp_heal");
		if (v > 0) e.getEntity().heal((float) v);
		} catch (Throwable ex) { fail("xpPickup", ex); }
	}
	@SubscribeEvent
	public void onWake(net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent e) {
		try {
		// The heal is applied on the server only; the client's copy of the event is ignored.
		double v = p(e.getEntity(), "sleep_heal");
		if (v > 0 && !e.getEntity().level().isClientSide) e.getEntity().heal((float) v);
		} catch (Throwable ex) { fail("wake", ex); }
	}
	@SubscribeEvent
	public void onClone(net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone e) {
		try {
		// Only respawns after death restore experience; returning from the End also clones the
		// player and is skipped here.
		if (!e.isWasDeath()) return;
		double keep = Math.min(1.0, p(e.getOriginal(), "keep_xp"));
		// keep_xp is read from the dead player, e.g. 0.3 of 100 total experience returns 30
		// points.
		if (keep > 0) e.getEntity().giveExperiencePoints((int) (e.getOriginal().totalExperience * keep));
		} catch (Throwable ex) { fail("clone", ex); }
	}
	@SubscribeEvent
	public void onPlayerXpDrop(net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent e) {
		try {
		if (!(e.getEntity() instanceof Player pl)) return;
		double keep = Math.min(1.0, p(pl, "keep_xp"));
		// This pairs with onClone: the dropped orbs shrink by the same fraction that is given
		// back, so kept experience is not also dropped.
		if (keep > 0) e.setDroppedExperience((int) (e.getDroppedExperience() * (1 - keep)));
		} catch (Throwable ex) { fail("xpDrop", ex); }
	}

	// ===== mining / woodcutting =====
	@SubscribeEvent
	public void onBreakSpeed(PlayerEvent.BreakSpeed e) {
		try {
		Player pl = e.getEntity(); BlockState s = e.getState();
		// A block in several tags collects each matching speed bonus, added together before one
		// multiply.
		float speed = e.getNewSpeed(); double bonus = 0;
		if (s.is(BlockTags.LOGS)) bonus += p(pl, "log_speed");
		if (s.is(BlockTags.MINEABLE_WITH_SHOVEL)) bonus += p(pl, "shovel_speed");
		if (s.is(BlockTags.MINEABLE_WITH_PICKAXE)) bonus += p(pl, "pick_speed");
		// The underwater and airborne multipliers below each undo vanilla's fivefold slowdown, and
		// both can apply at once.
		speed *= (float) (1 + bonus);
		// underwater mining: compensate water's speed penalty
		if (p(pl, "underwater_mining") > 0 && pl.isEyeInFluid(FluidTags.WATER)
				&& pl.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED) < 1) speed *= 5F;
		// air mining: compensate the airborne penalty
		if (p(pl, "air_mining") > 0 && !pl.onGround()) speed *= 5F;
		e.setNewSpeed(speed);
		} catch (Throwable ex) { fail("breakSpeed", ex); }
	}
	@SubscribeEvent
	public void onBreak(BlockEvent.BreakEvent e) {
		try {
		Player pl = e.getPlayer();
		// Only server-side breaks by players outside creative mode get these bonuses.
		if (!(e.getLevel() instanceof ServerLevel level) || pl.isCreative()) return;
		BlockState s = e.getState();
		// ore duplication: a second drop of the block's loot
		double dbl = p(pl, "ore_double");
		if (dbl > 0 && s.is(Tags.Blocks.ORES) && pl.getRandom().nextDouble() < Math.min(0.9, dbl)) {
			// Drops are computed with the player's held tool, so the tool's enchantments shape the
			// extra loot, which is popped on top of the normal drops.
			for (ItemStack st : Block.getDrops(s, level, e.getPos(), level.getBlockEntity(e.getPos()), pl, pl.getMainHandItem()))
				Block.popResource(level, e.getPos(), st);
		}
		// farm xp on mature crops
		double farm = p(pl, "farm_xp");
		if (farm > 0 && s.getBlock() instanceof CropBlock crop && crop.isMaxAge(s)) {
			// The integer part is always given and the fraction is a chance for one more, e.g.
			// farm_xp 2.3 gives 2 orbs' worth with a 30% chance of 3.
			int xp = (int) farm + (pl.getRandom().nextDouble() < (farm - Math.floor(farm)) ? 1 : 0);
			ExperienceOrb.award(level, Vec3.atCenterOf(e.getPos()), xp);
		}
		} catch (Throwable ex) { fail("break", ex); }
	}
	@SubscribeEvent
	public void onArrow(ArrowLooseEvent e) {
		try {
		double v = p(e.getEntity(), "bow_power");
		// The draw charge is scaled and rounded, e.g. 20 ticks with bow_power 0.25 becomes 25.
		if (v > 0) e.setCharge((int) Math.round(e.getCharge() * (1 + v)));
		} catch (Throwable ex) { fail("arrow", ex); }
	}

	// ===== husbandry =====
	@SubscribeEvent
	public void onBreed(BabyEntitySpawnEvent e) {
		try {
		Player pl = e.getCausedByPlayer();
		if (pl == null || !(e.getParentA() instanceof Animal a) || !(e.getParentB() instanceof Animal b)) return;
		if (!(a.level() instanceof ServerLevel level)) return;
		// The chance is capped at 90%, and a player without breed_twins always returns here, since
		// a draw is never below zero.
		if (pl.getRandom().nextDouble() >= Math.min(0.9, p(pl, "breed_twins"))) return;
		// The twin comes from parent A bred with parent B and is placed at A's position as a baby.
		AgeableMob twin = a.getBreedOffspring(level, b);
		if (twin == null) return;
		twin.setBaby(true);
		twin.moveTo(a.getX(), a.getY(), a.getZ(), 0, 0);
		level.addFreshEntityWithPassengers(twin);
		} catch (Throwable ex) { fail("breed", ex); }
	}

	// ===== fishing: double catch + treasure luck (tip/spec/perks) =====
	@SubscribeEvent
	public void onFished(ItemFishedEvent e) {
		try {
		if (!(e.getEntity() instanceof ServerPlayer pl)) return;
		net.minecraft.world.entity.projectile.FishingHook hook = e.getHookEntity();
		// fishing_xp: flat bonus xp per catch
		double xp = p(pl, "fishing_xp");
		// The bonus experience is rounded, so values below 0.5 give nothing.
		if (xp > 0) pl.giveExperiencePoints((int) Math.round(xp));
		// The perk and the rod's own chance add up before the 90% cap, and a success copies every
		// caught stack.
		double dbl = p(pl, "double_catch") + RodParts.doubleCatchChance(pl);
		if (dbl > 0 && pl.getRandom().nextDouble() < Math.min(0.9, dbl)) {
			for (ItemStack st : e.getDrops()) throwToPlayer(pl, hook, st.copy());
		}
		// treasure chance = treasure perk + prismarine tip + the rod spec
		double treasure = p(pl, "treasure_catch")
				+ (RodParts.part(RodParts.held(pl), RodParts.Place.TIP) == RodParts.Part.PRISMARINE_TIP ? 0.15 : 0)
				+ RodSpecs.treasure(RodParts.held(pl));
		// Treasure is rolled from the vanilla fishing treasure table with the hook as origin, the
		// held item as tool and the player's luck.
		if (treasure > 0 && pl.getRandom().nextDouble() < Math.min(0.9, treasure)) {
			ServerLevel level = pl.serverLevel();
			LootParams params = new LootParams.Builder(level)
					.withParameter(LootContextParams.ORIGIN, hook.position())
					.withParameter(LootContextParams.TOOL, pl.getMainHandItem())
					.withParameter(LootContextParams.THIS_ENTITY, hook)
					.withLuck(pl.getLuck()).create(LootContextParamSets.FISHING);
			for (ItemStack st : level.getServer().reloadableRegistries()
					.getLootTable(BuiltInLootTables.FISHING_TREASURE).getRandomItems(params)) {
				throwToPlayer(pl, hook, st);
			}
		}
		} catch (Throwable ex) { fail("fished", ex); }
	}
	// spawns the stack at "from" and flings it toward the player, like a vanilla catch

	public static void throwToPlayer(Player pl, net.minecraft.world.entity.Entity from, ItemStack st) {
		ItemEntity item = new ItemEntity(pl.level(), from.getX(), from.getY(), from.getZ(), st);
		double dx = pl.getX() - from.getX(), dy = pl.getY() - from.getY(), dz = pl.getZ() - from.getZ();
		// Velocity is a tenth of the offset plus a lift of 0.08 times the fourth root of the
		// distance, e.g. 16 blocks straight across gives 1.6 sideways and 0.32 upward.
		item.setDeltaMovement(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
		pl.level().addFreshEntity(item);
	}
}
