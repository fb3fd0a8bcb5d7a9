/*
 * Drives the mod's skill effects end to end on a running server. setUp writes a book
 * "custom:perktest" with a crown node, one node per ability, an attribute node, four potion nodes
 * and one node per perk into the book folder, reloads books through the command, lays a stone
 * floor around x 800 and logs in a dedicated player. Each test sets ranks directly, triggers real
 * game actions such as attacks, item use, block breaking, fishing and ticks, and checks health,
 * effects, XP and cooldowns. reset runs before each test, and again inside some tests, clearing
 * entities, inventory, ranks, effects and cooldowns, restoring health and food, reseeding the
 * random source and moving the player back to the same spot. tearDown deletes the book file and
 * reloads, so later tests see only the normal books.
 */
package com.quavivik.skilltree;

import static com.quavivik.skilltree.Skill.Cond.*;
import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.nio.file.Files;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.*;
import standin.Game;

/** J7, J8, J9 with our own book and a second player at x 800. */
class SkillEffectsTest {
	/**
	 * Id under which the reloaded perktest.json book is found; setUp asserts that Books.get
	 * resolves it.
	 */
	static final String B = "custom:perktest";
	static Game g;
	static ServerLevel lvl;
	/**
	 * Reassigned in the relogin part of the attribute test, so helpers always read this field
	 * rather than keeping their own reference.
	 */
	static ServerPlayer p;

	@BeforeAll
	static void setUp() throws Exception {
		g = Game.get();
		lvl = g.server.overworld();
		n("crown", "crown", null);
		// Each ability gets a layout node "a_<id>" with no effect entry, and its id is appended to
		// the book's ability list.
		for (Ability a : Ability.values()) { n("a_" + a.id(), "ability", null); ABS.add(a.id()); }
		n("hp", "normal", "type:attribute,attribute:'minecraft:generic.max_health',amount:2");
		// Entries are "key,effect,condition"; haste and haste2 both grant haste, so their ranks
		// add up in the potion checks, and res only applies in water.
		for (String e : new String[]{"haste,haste,always", "haste2,haste,always", "res,resistance,in_water", "nv,night_vision,always"})
			n(e.split(",")[0], "normal", "type:potion,effect:'minecraft:" + e.split(",")[1] + "',when:" + e.split(",")[2]);
		// Every perk gets a node named after the perk worth 0.01 per rank, which perk relies on to
		// turn a perk value into a rank.
		for (String k : Perks.ALL.keySet()) n(k, "normal", "type:perk,perk:" + k + ",amount:0.01");
		// Gson's lenient parser accepts the unquoted keys; the arrays built by n are added
		// afterwards as ready JSON elements.
		JsonObject book = JsonParser.parseString("{layout:{nodes:" + LAY + "}}").getAsJsonObject();
		book.add("abilities", ABS);
		book.add("nodes", NODES);
		Files.writeString(BookLoader.folder().resolve("perktest.json"), book.toString());
		// A result above zero means the reload command succeeded.
		assertTrue(g.command("/skilltreebooks reload") > 0);
		assertNotNull(Books.get(B));
		// Stone floor at y 63 from x 790 to 810 and z -10 to 10; flag 2 sends the change to
		// clients without neighbour updates.
		for (int x = 790; x <= 810; x++) for (int z = -10; z <= 10; z++) lvl.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 2);
		// The UUID is derived from fixed bytes, so the player keeps the same identity, and with it
		// the same saved data, on every run.
		p = new ServerPlayer(g.server, lvl, new GameProfile(UUID.nameUUIDFromBytes("perks".getBytes()), "Perks"));
		home();
		g.server.getPlayerList().placeNewPlayer(p);
	}

	@AfterAll
	static void tearDown() throws Exception {
		clearArea();
		g.server.getPlayerList().remove(p);
		Files.delete(BookLoader.folder().resolve("perktest.json"));
		g.command("/skilltreebooks reload");
	}

	static final JsonArray LAY = new JsonArray(), ABS = new JsonArray();
	static final JsonObject NODES = new JsonObject();

	/**
	 * Adds a layout entry; with an effect it also defines the node with max_rank 1000 so large
	 * perk values fit as ranks. The crown and ability nodes pass null and get a layout entry only.
	 */
	static void n(String key, String type, String effect) {
		LAY.add(JsonParser.parseString("{key:" + key + ",type:" + type + "}"));
		if (effect != null) NODES.add(key, JsonParser.parseString("{max_rank:1000,effect:{" + effect + "}}"));
	}

	/**
	 * Sets the rank directly, without studying.
	 */
	static void rank(String key, int r) { SkillData.setRank(p, Books.skill(B, key), r); }
	/**
	 * Turns a perk amount into a rank at 0.01 per rank, e.g. 0.5 becomes 50 and 2 becomes 200;
	 * rounding matters because 0.57 * 100 evaluates to 56.99999999999999, which a plain cast would
	 * cut to 56.
	 */
	static void perk(String key, double v) { rank(key, (int) Math.round(v * 100)); }
	/**
	 * Yaw -90 faces +x, toward the pigs at x 802 to 804 and the target block at 804, 65, 0 level
	 * with the eyes.
	 */
	static void home() { p.teleportTo(800.5, 64, 0.5); p.setYRot(-90); p.setXRot(0); p.setDeltaMovement(Vec3.ZERO); p.setOnGround(true); }

	@BeforeEach
	void reset() {
		clearArea();
		p.getInventory().clearContent();
		p.stopRiding();
		p.clearFire();
		p.setSprinting(false);
		p.setShiftKeyDown(false);
		SkillData.resetBook(p, B);
		p.removeAllEffects();
		p.getPersistentData().remove(SkillData.COOLDOWNS);
		p.setHealth(p.getMaxHealth());
		p.invulnerableTime = 0;
		p.getFoodData().setFoodLevel(10);
		p.getRandom().setSeed(7);
		home();
	}

	static void clearArea() {
		// Discards every non-player entity in a box around the floor: pigs, orbs, item drops,
		// wolves and pearls.
		for (Entity e : lvl.getEntities(p, new AABB(770, 0, -40, 830, 200, 40), e -> !(e instanceof Player))) e.discard();
	}

	static Animal pig(double x) {
		Animal a = (Animal) EntityType.PIG.create(lvl);
		a.moveTo(x, 64, 0.5);
		lvl.addFreshEntity(a);
		return a;
	}

	/**
	 * Goes through the server game mode, as a right-click would, so the item-use events the mod
	 * listens to fire.
	 */
	static void use(InteractionHand h) { p.gameMode.useItem(p, lvl, p.getItemInHand(h), h); }

	/**
	 * Sums the XP value of all orbs in the box, widened by 2 because orbs scatter as they spawn.
	 */
	static int orbs(AABB box) { return lvl.getEntitiesOfClass(ExperienceOrb.class, box.inflate(2)).stream().mapToInt(ExperienceOrb::getValue).sum(); }

	/**
	 * Cooldown end as a game time; 0 when the ability has no stored cooldown, because getLong
	 * returns 0 for an absent key.
	 */
	static long cd(Ability a) { return p.getPersistentData().getCompound(SkillData.COOLDOWNS).getLong(a.id()); }

	/**
	 * Covers the attribute gain from a rank, raising a rank by studying at a lectern, potions
	 * whose ranks add up or depend on a condition, and ranks kept across relogging and death.
	 */
	@Test
	void j7AttributesPotionsAndRespawn() {
		rank("hp", 1);
		// The login event re-applies rank effects, after which max health is 20 + 2 from one hp
		// rank.
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
		assertEquals(22, p.getMaxHealth());
		// a study at a lectern raises the rank and heals the new hearts
		BlockPos lec = new BlockPos(798, 64, 3);
		lvl.setBlock(lec, Blocks.LECTERN.defaultBlockState(), 3);
		assertTrue(net.minecraft.world.level.block.LecternBlock.tryPlaceBook(p, lvl, lec, lvl.getBlockState(lec), SkillBookItem.create(Books.get(B))));
		p.setHealth(10);
		p.getAbilities().instabuild = true;
		assertTrue(SkillData.tryOpen(p, lec, B));
		SkillData.startStudy(p, Skill.idOf(B, "hp"));
		g.tick(25);
		p.getAbilities().instabuild = false;
		SkillData.endSession(p);
		lvl.removeBlock(lec, false);
		assertEquals(2, SkillData.getRank(p, Books.skill(B, "hp")));
		assertEquals(24, p.getMaxHealth());
		// The study raises hp from rank 1 to 2 and also heals the new points: 10 + 2 = 12.
		assertEquals(12, p.getHealth());
		// potions: ranks summed into the amplifier, conditions, infinite night vision
		rank("haste", 2);
		rank("haste2", 1);
		rank("res", 1);
		rank("nv", 1);
		g.tick(20);
		// haste 2 plus haste2 1 gives 3 ranks, and since amplifiers count from zero that is
		// amplifier 2.
		assertEquals(2, p.getEffect(MobEffects.DIG_SPEED).getAmplifier());
		assertNull(p.getEffect(MobEffects.DAMAGE_RESISTANCE));
		assertTrue(p.getEffect(MobEffects.NIGHT_VISION).isInfiniteDuration());
		// Water is placed at the feet while nv drops to rank 0 in the same step, so the next
		// refresh both adds resistance and removes night vision.
		lvl.setBlock(p.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
		rank("nv", 0);
		g.tick(20);
		lvl.setBlock(p.blockPosition(), Blocks.AIR.defaultBlockState(), 3);
		assertNotNull(p.getEffect(MobEffects.DAMAGE_RESISTANCE));
		assertNull(p.getEffect(MobEffects.NIGHT_VISION));
		// logging out and back in: the saved ranks come back and are re-applied
		g.server.getPlayerList().remove(p);
		// A fresh player object with the same profile can only get its ranks from saved data.
		p = new ServerPlayer(g.server, lvl, p.getGameProfile());
		g.server.getPlayerList().placeNewPlayer(p);
		home();
		assertEquals(2, SkillData.getRank(p, Books.skill(B, "hp")));
		assertEquals(24, p.getMaxHealth());
		// death: the client respawns its player; the clone keeps the ranks, the respawn re-applies them
		ServerPlayer me = g.player();
		SkillData.setRank(me, Books.skill(B, "hp"), 2);
		me.kill();
		// 21 ticks covers the 20-tick death time, after which the host's client respawns the
		// player.
		g.tick(21);
		assertNotSame(me, g.player());
		assertEquals(2, SkillData.getRank(g.player(), Books.skill(B, "hp")));
		assertEquals(24, g.player().getMaxHealth());
		assertEquals(24, g.player().getHealth());
		// Clears the ranks again so other tests using the operator start without hp ranks.
		SkillData.resetBook(g.player(), B);
	}

	/**
	 * Checks each perk by the result of a real event: melee hits, kills, XP pickup, mining and
	 * farming, movement, shields, pearls, sleeping, eating and breeding.
	 */
	@Test
	void j8PerksChangeWhatEventsProduce() {
		// melee: crit, crit heal, first strike, lifesteal, venom
		perk("crit", 0.5); perk("critical_heal", 2); perk("first_strike", 1); perk("lifesteal", 0.5); perk("venom", 1);
		Animal pig = pig(802);
		p.setHealth(10);
		// A positive fall distance while airborne makes the vanilla attack a critical hit.
		p.fallDistance = 2;
		p.setOnGround(false);
		p.attack(pig);
		assertEquals(6, pig.getHealth(), 1e-4);
		assertEquals(14, p.getHealth(), 1e-4);
		assertTrue(pig.hasEffect(MobEffects.POISON));
		// kill: heal, speed, more XP orbs
		perk("lifesteal", 0); perk("kill_heal", 3); perk("kill_speed", 1); perk("kill_xp", 1);
		// Without this, the hurt cooldown left by the first hit would absorb the killing blow.
		pig.invulnerableTime = 0;
		pig.hurt(p.damageSources().playerAttack(p), 50);
		// lifesteal is now 0, so the kill heals only by kill_heal: 14 + 3 = 17.
		assertEquals(17, p.getHealth(), 1e-4);
		assertTrue(p.hasEffect(MobEffects.MOVEMENT_SPEED));
		assertEquals(10, orbs(pig.getBoundingBox()));
		reset(); // XP gain boost (with Normal's 0.25) and healing on pickup
		perk("xp_boost", 0.5); perk("xp_heal", 1);
		int before = p.totalExperience;
		p.setHealth(10);
		new ExperienceOrb(lvl, p.getX(), p.getY(), p.getZ(), 10).playerTouch(p);
		assertEquals(before + 18, p.totalExperience);
		assertEquals(11, p.getHealth(), 1e-4);
		reset(); // mining: break speed, ore XP, farm XP
		perk("pick_speed", 1); perk("mine_speed", 0.5); perk("ore_xp", 1); perk("farm_xp", 2);
		BlockPos at = new BlockPos(803, 64, 0);
		assertEquals(3, p.getDigSpeed(Blocks.COAL_ORE.defaultBlockState(), at), 1e-4);
		p.setItemInHand(MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
		lvl.setBlock(at, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
		p.gameMode.startDestroyBlock(at); // hardness 3 at speed 3 with the right tool: 30 ticks (90 without the perks)
		// 25 ticks leaves the ore standing and 35 ticks breaks it, bracketing the 30 ticks that
		// speed 3 gives.
		g.tick(25);
		assertFalse(lvl.getBlockState(at).isAir());
		g.tick(10);
		assertTrue(lvl.getBlockState(at).isAir());
		int xp = orbs(new AABB(at));
		// Vanilla diamond ore drops 3 to 7 XP, so a doubled drop is at least 6 and even.
		assertTrue(xp >= 6 && xp % 2 == 0, "ore xp doubled: " + xp);
		clearArea();
		lvl.setBlock(at, ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
		p.gameMode.destroyBlock(at);
		// A fully grown wheat block drops no XP in vanilla, so these 2 points come from farm_xp.
		assertEquals(2, orbs(new AABB(at)));
		reset(); // jump, fall, shield reflect, pearl, waking up
		perk("jump", 0.1); perk("fall", 0.5); perk("shield_reflect", 0.5); perk("pearl_res", 1); perk("sleep_heal", 4);
		p.jumpFromGround();
		// Vanilla jump speed is 0.42; jump 0.1 raises it to 0.52.
		assertEquals(0.52, p.getDeltaMovement().y, 1e-6);
		home();
		p.setHealth(20);
		p.teleportTo(800.5, 64.2, 0.5);
		p.fallDistance = 10;
		p.move(MoverType.SELF, new Vec3(0, -0.5, 0));
		// Falling 10 blocks does 10 - 3 = 7 damage in vanilla, and halving it gives ceil(3.5) = 4,
		// so health goes from 20 to 16.
		assertEquals(16, p.getHealth(), 1e-4);
		pig = pig(802);
		p.setItemInHand(OFF_HAND, new ItemStack(Items.SHIELD));
		p.startUsingItem(OFF_HAND);
		p.hurt(p.damageSources().mobAttack(pig), 4);
		p.stopUsingItem();
		// The shield takes the 4 damage and half of it goes back to the pig: 10 - 2 = 8.
		assertEquals(8, pig.getHealth(), 1e-4);
		// Thrown straight down, the pearl lands within 3 ticks; the usual pearl damage is
		// cancelled, so health stays at 16.
		ThrownEnderpearl pearl = new ThrownEnderpearl(lvl, p);
		pearl.setDeltaMovement(0, -1, 0);
		lvl.addFreshEntity(pearl);
		g.tick(3);
		assertTrue(pearl.isRemoved());
		assertEquals(16, p.getHealth(), 1e-4);
		p.startSleeping(p.blockPosition());
		p.stopSleepInBed(false, true);
		// Waking up heals 4, bringing health from 16 to 20.
		assertEquals(20, p.getHealth(), 1e-4);
		// eating heals; timed regen and air
		perk("food_heal", 2); perk("regen", 1); perk("air", 2);
		p.setHealth(10);
		p.setItemInHand(MAIN_HAND, new ItemStack(Items.COOKED_COD));
		p.startUsingItem(MAIN_HAND);
		// 100 ticks covers the 32-tick meal plus time for the timed regeneration, taking health
		// from 10 to 13.
		g.tick(100);
		assertEquals(13, p.getHealth(), 1e-4);
		// breeding twins
		perk("breed_twins", 0.9);
		Animal a = pig(803), b = pig(804);
		a.setInLove(p);
		b.setInLove(p);
		g.tick(1);
		assertTrue(lvl.getEntitiesOfClass(Animal.class, new AABB(795, 60, -5, 810, 70, 5), Animal::isBaby).size() >= 1);
	}

	/** The hook's synced "a fish bites" flag (data id 9), as the mod's FishingEvents reads it. */
	static boolean biting(Entity hook) {
		// getNonDefaultValues returns null when every synced value is at its default, so the null
		// check is needed.
		var v = hook.getEntityData().getNonDefaultValues();
		return v != null && v.stream().anyMatch(d -> d.id() == 9 && d.value() == Boolean.TRUE);
	}

	/**
	 * Checks the potion-duration perk on a drunk potion, fishing perks on a real cast, bite and
	 * reel, and the timed air, saturation, exhaustion and magnet perks.
	 */
	@Test
	void timedFishingAndPotionPerks() {
		// a drunk potion: lasting good effects last longer, poison and instant health are left alone
		perk("potion_duration", 0.5);
		p.setHealth(10);
		ItemStack pot = new ItemStack(Items.POTION);
		pot.set(DataComponents.POTION_CONTENTS, new PotionContents(java.util.Optional.empty(), java.util.Optional.empty(), java.util.List.of(
				new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400), new MobEffectInstance(MobEffects.POISON, 90), new MobEffectInstance(MobEffects.HEAL, 1))));
		p.setItemInHand(MAIN_HAND, pot);
		use(MAIN_HAND);
		g.tick(32);
		// Speed 400 ticks × 1.5 gives 600, of which one tick has run by the time of the check.
		assertEquals(599, p.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
		assertEquals(89, p.getEffect(MobEffects.POISON).getDuration());
		// Instant health at amplifier 0 heals 4 unchanged: 10 + 4 = 14.
		assertEquals(14, p.getHealth(), 1e-4);
		reset(); // fishing: a real cast, bite and reel gives bonus XP, a double catch and treasure
		perk("fishing_xp", 4); perk("double_catch", 1); perk("treasure_catch", 1);
		// A pool with a stone bed at y 62 and water at y 63, from x 811 to 826 and z -3 to 3,
		// right in front of the player standing at 808.5 facing +x.
		for (BlockPos b : BlockPos.betweenClosed(811, 62, -3, 826, 63, 3)) lvl.setBlock(b, (b.getY() == 62 ? Blocks.STONE : Blocks.WATER).defaultBlockState(), 3);
		p.teleportTo(808.5, 64, 0.5);
		p.setItemInHand(MAIN_HAND, new ItemStack(Items.FISHING_ROD));
		use(MAIN_HAND);
		// Ticks until a fish bites, giving up after 2000 ticks or if the hook disappears.
		for (int i = 0; i < 2000 && p.fishing != null && !biting(p.fishing); i++) g.tick();
		assertNotNull(p.fishing);
		int xp = p.totalExperience;
		// Reseeding just before reeling makes the catch and bonus rolls repeatable.
		p.getRandom().setSeed(7);
		use(MAIN_HAND);
		for (BlockPos b : BlockPos.betweenClosed(811, 62, -3, 826, 63, 3)) lvl.setBlock(b, Blocks.AIR.defaultBlockState(), 3);
		assertEquals(xp + 5, p.totalExperience); // 4 with Normal's 0.25
		// At least three drops: the catch, the double catch and the treasure.
		assertTrue(lvl.getEntitiesOfClass(ItemEntity.class, new AABB(800, 55, -5, 830, 70, 5)).size() >= 3);
		reset(); // timed: air, saturation up to the food just eaten, slower exhaustion, the magnet's reach
		p.getFoodData().setSaturation(0);
		p.setItemInHand(MAIN_HAND, new ItemStack(Items.COOKED_COD));
		// Cooked cod raises food from 10 to 15 and gives 6 saturation, the values the saturation
		// check below starts from.
		use(MAIN_HAND);
		g.tick(32);
		// The timed perks are set only after the meal, so the meal's own saturation is not
		// boosted.
		perk("air", 10); perk("saturate", 10); perk("hunger_res", 5); perk("magnet", 50);
		lvl.setBlock(p.blockPosition().above(), Blocks.WATER.defaultBlockState(), 3);
		// 10 below the vanilla maximum of 300.
		p.setAirSupply(290);
		p.getFoodData().setExhaustion(2);
		// near lies 6 blocks and far 13 blocks from the player at x 800.5, placing them inside and
		// outside the 12-block reach cap.
		ItemEntity near = new ItemEntity(lvl, 806.5, 64, 0.5, new ItemStack(Items.STICK), 0, 0, 0), far = new ItemEntity(lvl, 813.5, 64, 0.5, new ItemStack(Items.STICK), 0, 0, 0);
		lvl.addFreshEntity(near);
		lvl.addFreshEntity(far);
		g.tick(100);
		lvl.setBlock(p.blockPosition().above(), Blocks.AIR.defaultBlockState(), 3);
		assertTrue(p.getAirSupply() > 280, "+10 air every 10 ticks makes up the 1 a tick lost under water: " + p.getAirSupply());
		assertEquals(15, p.getFoodData().getSaturationLevel(), 1e-4); // 6 + 10, capped at the food level 15
		assertEquals(2 * Math.pow(0.8, 5), p.getFoodData().getExhaustionLevel(), 1e-4); // 20% a second at most
		assertTrue(near.isRemoved() && p.getInventory().contains(new ItemStack(Items.STICK)));
		assertEquals(813.5, far.getX(), 1e-6); // reach capped at 12
		far.discard();
	}

	/**
	 * Each perk is given far more than its cap, so the results show the cap rather than the raw
	 * value.
	 */
	@Test
	void perkCapsAndReductions() {
		perk("all_res", 5);
		p.hurt(p.damageSources().generic(), 10);
		// 500% is cut to 80%: 10 damage becomes 2, so health falls from 20 to 18.
		assertEquals(18, p.getHealth(), 1e-4); // 80% cap
		reset();
		perk("bulwark", 1);
		p.setHealth(10);
		p.hurt(p.damageSources().generic(), 4);
		// The full value is cut to 50%: 4 damage becomes 2, so health falls from 10 to 8.
		assertEquals(8, p.getHealth(), 1e-4); // bulwark share capped at 50%
		reset();
		perk("fall", 5);
		p.teleportTo(800.5, 64.2, 0.5);
		p.fallDistance = 18;
		p.move(MoverType.SELF, new Vec3(0, -0.5, 0));
		assertEquals(18, p.getHealth(), 1e-4); // fall cut capped at 90%: ceil(15 * 0.1)
		reset();
		perk("drown_res", 0.5);
		lvl.setBlock(p.blockPosition().above(), Blocks.WATER.defaultBlockState(), 3);
		p.setAirSupply(0);
		g.tick(20);
		lvl.setBlock(p.blockPosition().above(), Blocks.AIR.defaultBlockState(), 3);
		assertEquals(19, p.getHealth(), 1e-4); // out of air: 2 drowning damage, halved
		reset();
		perk("dodge", 5);
		int landed = 0;
		for (int i = 0; i < 200; i++) {
			p.setHealth(20);
			// Resetting the hurt cooldown each time means a false result from hurt can only come
			// from a dodge.
			p.invulnerableTime = 0;
			if (p.hurt(p.damageSources().generic(), 1)) landed++;
		}
		// At 50%, about 100 of the 200 hits land; the wide band allows for chance.
		assertTrue(landed > 60 && landed < 140, "dodge capped at 50%: " + landed);
	}

	/**
	 * Casts every ability from a book in the off hand, then checks Bulwark reflection between
	 * players, wolf expiry and sneak-cycling.
	 */
	@Test
	void j9AbilitiesCastFromTheBook() {
		p.setItemInHand(OFF_HAND, SkillBookItem.create(Books.get(B)));
		p.setItemInHand(MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
		for (Ability a : Ability.values()) {
			// The block at 804, 65, 0 is level with the eyes in front of the player: a log for
			// TIMBER, coal ore for VEIN_MINE, stone for the rest; the wheat and pig give the crop
			// and creature abilities something to act on.
			lvl.setBlock(new BlockPos(804, 65, 0), (a == Ability.TIMBER ? Blocks.OAK_LOG : a == Ability.VEIN_MINE ? Blocks.COAL_ORE : Blocks.STONE).defaultBlockState(), 3);
			lvl.setBlock(new BlockPos(801, 64, 2), Blocks.WHEAT.defaultBlockState(), 3);
			pig(803.5);
			rank("a_" + a.id(), 1);
			use(OFF_HAND);
			// A cooldown only starts when a cast takes effect, so a cooldown past now proves each
			// ability worked.
			assertTrue(cd(a) > lvl.getGameTime(), a.id() + " reached its effect");
			// The rank goes back to 0 so exactly one ability is learned, and chosen, in each pass.
			rank("a_" + a.id(), 0);
			clearArea();
			home();
		}
		// Bulwark reflects half a melee hit
		Animal pig = pig(802);
		rank("a_bulwark", 1);
		// Bulwark already ran in the loop, so its cooldown is cleared before casting it again.
		p.getPersistentData().remove(SkillData.COOLDOWNS);
		use(OFF_HAND);
		p.invulnerableTime = 0;
		p.hurt(p.damageSources().mobAttack(pig), 8);
		// Half of the 8-damage hit goes back to the pig: 10 - 4 = 6.
		assertEquals(6, pig.getHealth(), 1e-4);
		// two reflecting players: the attacker takes the reflected half, and it is not reflected back
		ServerPlayer o = g.player();
		// Marks o as reflecting by writing the reflect key directly, lasting 100 ticks.
		o.getPersistentData().putLong("SkillTreeReflect", lvl.getGameTime() + 100);
		p.invulnerableTime = 0;
		p.hurt(p.damageSources().playerAttack(o), 8);
		// o takes the reflected 4 and its own reflection does not send them back to p.
		assertEquals(16, o.getHealth(), 1e-4);
		o.getPersistentData().remove("SkillTreeReflect");
		o.setHealth(20);
		// summoned wolves go when their time ends
		rank("a_bulwark", 0);
		rank("a_summon_wolves", 1);
		use(OFF_HAND);
		assertEquals(2, lvl.getEntitiesOfClass(Wolf.class, p.getBoundingBox().inflate(8)).size());
		// Jumping 1300 game ticks ahead puts the wolves past their time; the 20 ticks let the
		// removal run.
		lvl.setGameTime(lvl.getGameTime() + 1300);
		g.tick(20);
		assertEquals(0, lvl.getEntitiesOfClass(Wolf.class, p.getBoundingBox().inflate(8)).size());
		// sneak-use cycles between the learned abilities
		rank("a_slam", 1);
		p.setShiftKeyDown(true);
		Ability first = SkillData.chosenAbility(p, Books.get(B));
		use(OFF_HAND);
		assertNotEquals(first, SkillData.chosenAbility(p, Books.get(B)));
		use(OFF_HAND);
		assertEquals(first, SkillData.chosenAbility(p, Books.get(B)));
	}

	/**
	 * A crown rank is worth 0.2 power and 0.1 cooldown cut, added to the perks' amounts.
	 */
	@Test
	void cooldownAndPowerScaleWithCrownAndPerks() {
		p.setItemInHand(MAIN_HAND, SkillBookItem.create(Books.get(B)));
		rank("a_war_cry", 1);
		rank("crown", 2);
		perk("ability_power", 0.1);
		perk("ability_cd", 0.05);
		long now = lvl.getGameTime();
		use(MAIN_HAND);
		assertEquals(360, p.getEffect(MobEffects.DAMAGE_BOOST).getDuration()); // 240 * (1 + 0.4 + 0.1)
		// Crown 2 adds 0.2 to ability_cd's 0.05, so the 900-tick cooldown is cut by 0.25 to 675.
		assertEquals(now + 675, cd(Ability.WAR_CRY)); // 900 * (1 - 0.25)
		p.removeAllEffects();
		// A cast during cooldown does nothing: no effect, and the stored cooldown end is
		// unchanged.
		use(MAIN_HAND); // still cooling down: refused
		assertNull(p.getEffect(MobEffects.DAMAGE_BOOST));
		assertEquals(now + 675, cd(Ability.WAR_CRY));
		p.getPersistentData().remove(SkillData.COOLDOWNS);
		rank("crown", 3);
		perk("ability_cd", 0.4);
		use(MAIN_HAND);
		// Crown 3 gives 0.3, plus 0.4 from the perk, so 0.7 is cut to 0.6: 900 × 0.4 = 360.
		assertEquals(now + 360, cd(Ability.WAR_CRY)); // reduction capped at 60%
	}

	/**
	 * Looking straight up, each targeted ability finds nothing to act on, so none may start a
	 * cooldown.
	 */
	@Test
	void failedCastsSetNoCooldown() {
		p.setItemInHand(MAIN_HAND, SkillBookItem.create(Books.get(B)));
		p.setXRot(-90); // only sky in view
		for (Ability a : new Ability[]{Ability.BLAST, Ability.GRAPPLE, Ability.TIMBER, Ability.VEIN_MINE, Ability.GROWTH, Ability.LIFE_DRAIN}) {
			rank("a_" + a.id(), 1);
			use(MAIN_HAND);
			assertEquals(0, cd(a), a.id());
			rank("a_" + a.id(), 0);
		}
		// an ore without the right tool
		p.setXRot(0);
		// Coal ore sits level with the eyes, but the main hand holds the book, not a pickaxe.
		lvl.setBlock(new BlockPos(804, 65, 0), Blocks.COAL_ORE.defaultBlockState(), 3);
		rank("a_vein_mine", 1);
		use(MAIN_HAND);
		assertEquals(0, cd(Ability.VEIN_MINE));
	}

	/**
	 * Lists the conditions that do not hold, in argument order with a trailing space after each;
	 * an empty string means all of them hold.
	 */
	static String off(Skill.Cond... cs) {
		String out = "";
		for (Skill.Cond x : cs) if (!ModEvents.cond(p, x)) out += x + " ";
		return out;
	}

	@Test
	void potionConditions() {
		assertEquals("", off(ALWAYS, FULL_HEALTH, DAY));
		// At home in daylight, above ground, at full health and with no rain.
		assertEquals("UNDERGROUND DARK LOW_HEALTH IN_RAIN NETHER ", off(UNDERGROUND, DARK, LOW_HEALTH, IN_RAIN, NETHER));
		// y 50 is below the floor at y 63.
		p.teleportTo(800.5, 50, 0.5); // under the stone floor
		assertEquals("", off(UNDERGROUND, DARK));
		home();
		p.setHealth(6);
		p.igniteForSeconds(2);
		p.setSprinting(true);
		p.setShiftKeyDown(true);
		p.startRiding(pig(801));
		lvl.setDayTime(14000);
		lvl.getLevelData().setRaining(true);
		// It is night at day time 14000 and raining, so among these only DAY is expected to fail.
		String on = off(LOW_HEALTH, ON_FIRE, SPRINTING, SNEAKING, RIDING, NIGHT, IN_RAIN, DAY);
		lvl.setBlock(p.blockPosition(), Blocks.LAVA.defaultBlockState(), 3);
		// Lava at the feet makes IN_LAVA hold while IN_WATER fails.
		on += off(IN_LAVA, IN_WATER);
		lvl.setBlock(p.blockPosition(), Blocks.AIR.defaultBlockState(), 3);
		// Time and weather are put back before the assertion, so a failure does not carry over to
		// other tests.
		lvl.setDayTime(1000);
		lvl.getLevelData().setRaining(false);
		assertEquals("DAY IN_WATER ", on);
		p.teleportTo(g.server.getLevel(Level.NETHER), 0.5, 64, 0.5, 0, 0);
		assertEquals("END ", off(NETHER, END));
		// Back to the overworld at the home spot facing +x.
		p.teleportTo(lvl, 800.5, 64, 0.5, -90, 0);
	}
}
