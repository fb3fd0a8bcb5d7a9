package com.quavivik.skilltree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class SkillData {

	private static final String RANKS = "SkillTreeRanks2";
	private static final String STUDY = "SkillTreeStudy2";
	// Wait queue: ordered list of skill ids the player wants ranked up next.
	private static final String QUEUE = "SkillTreeQueue";
	// Per-book memory of the lectern the player last used: dim/x/y/z + power.
	// Lets the study queue keep running after walking away from the desk --
	// the lectern's scan power is remembered here.
	private static final String LECTERNS = "SkillTreeLecterns";
	// Last "can't start" reason we chatted about, so the queue announces
	// ONCE per distinct block instead of spamming every advance tick.
	private static final String QWAIT = "SkillTreeQWait";
	// Per-book chosen active ability: bookId -> ability id.
	private static final String ACTIVE = "SkillTreeActive";
	public static final String COOLDOWNS = "SkillTreeCd";

	public static final Map<String, Integer> clientRanks = new HashMap<>();
	public static String clientStudyId = "";
	public static long clientStudyEnd = 0;
	public static int clientStudyTotal = 0;
	public static final java.util.List<String> clientQueue = new java.util.ArrayList<>();
	public static final Map<String, String> clientActive = new HashMap<>();

	public record Study(String id, int left, int total, int cost) {
	}

	/** Server-side: who is studying at which lectern. */
	public record Session(UUID owner, String name, String book, ResourceKey<Level> dim,
		BlockPos pos) {
	}

	private static final Map<UUID, Session> SESSIONS = new HashMap<>();

	// ── ranks ────────────────────────────────────────────────────────────
	public static int getRank(Player p, Skill s) {
		if (s == null) {
			return 0;
		}
		if (p.level().isClientSide) {
			return clientRanks.getOrDefault(s.id, 0);
		}
		// Missing ranks read as 0, both from NBT and on the client.
		return p.getPersistentData().getCompound(RANKS).getInt(s.id);
	}

	public static void setRank(Player p, Skill s, int rank) {
		// getCompound hands back a fresh empty tag when RANKS is absent, so it is put back
		// afterwards to make sure the key exists.
		CompoundTag tag = p.getPersistentData().getCompound(RANKS);
		tag.putInt(s.id, rank);
		p.getPersistentData().put(RANKS, tag);
	}

	/** A node is unlocked as soon as ONE of its prerequisite (parent) node
		 * is trained to rank 1 or higher. A branch opens once you have started
		 * learning anywhere on it (use the rivalry feature if a node on that
		 * branch is meant to be mutually exclusive). Entry nodes (no parents)
		 * are always unlocked. */
	public static boolean isUnlocked(Player p, Skill s) {
		List<String> parents = s.parentIds();
		if (parents.isEmpty()) {
			return true;
		}
		for (String id : parents) {
			if (getRank(p, Books.skill(id)) >= 1) {
				return true;
			}
		}
		return false;
	}

	/** The rival skill that is currently chosen and blocking `s`, or null. */
	public static Skill chosenRival(Player p, Skill s) {
		for (String r : s.rivalIds()) {
			if (getRank(p, Books.skill(r)) > 0) {
				return Books.skill(r);
			}
		}
		return null;
	}

	/** True if a currently-chosen rival locks this node out. */
	public static boolean isBlocked(Player p, Skill s) {
		return chosenRival(p, s) != null;
	}

	// ── active abilities ─────────────────────────────────────────────────
	/** Distinct abilities the player has learned in this book; each stays
	 * usable once its node hits rank 1+, even if a rival is learned later. */
	public static List<Ability> learnedAbilities(Player p, BookDef book) {
		List<Ability> out = new ArrayList<>();
		for (int i = 0; i < book.abilities.size(); i++) {
			// Several nodes can grant the same ability, so duplicates are skipped and each ability
			// is listed once, in book order.
			if (getRank(p, book.abilitySkill(i)) > 0 && !out.contains(book.abilities.get(i))) {
				out.add(book.abilities.get(i));
			}
		}
		return out;
	}

	/** The player's chosen ability for this book, or null if none learned.
	 * The wheel selection (synced from the server) wins; the first learned
	 * ability is the default. Works on both logical sides. */
	public static Ability chosenAbility(Player p, BookDef book) {
		List<Ability> list = learnedAbilities(p, book);
		if (list.isEmpty()) {
			return null;
		}
		String sel = p.level().isClientSide ? clientActive.getOrDefault(book.id, "")
				: p.getPersistentData().getCompound(ACTIVE).getString(book.id);
		for (Ability a : list) {
			if (a.id().equals(sel)) {
				return a;
			}
		}
		// A stored id that matches no learned ability, or an empty one, falls back to the first
		// learned ability.
		return list.get(0);
	}

	/** Server: cycle to the next learned ability and tell the player. */
	public static void cycleAbility(ServerPlayer p, BookDef book) {
		List<Ability> list = learnedAbilities(p, book);
		if (list.isEmpty()) {
			say(p, "msg.skilltree.no_ability", ChatFormatting.RED);
			return;
		}
		if (list.size() == 1) {
			say(p, "msg.skilltree.one_ability", ChatFormatting.GRAY, list.get(0).title());
			return;
		}
		Ability cur = chosenAbility(p, book);
		// If the stored selection is stale, chosenAbility falls back to the first entry, so
		// indexOf is never -1 here.
		Ability next = list.get((list.indexOf(cur) + 1) % list.size());
		CompoundTag t = p.getPersistentData().getCompound(ACTIVE);
		t.putString(book.id, next.id());
		p.getPersistentData().put(ACTIVE, t);
		p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
			net.minecraft.sounds.SoundSource.PLAYERS, 1, 1.2f);
		say(p, "msg.skilltree.ability_switched", ChatFormatting.AQUA, next.title(),
			list.indexOf(next) + 1, list.size());
		syncTo(p);
	}

	// ── perk aggregation for tagged systems ──────────────────────────────
	public static double perk(Player p, String name) {
		double sum = 0;
		for (Skill s : Books.perk(name)) {
			sum += s.perkPerRank * getRank(p, s);
		}
		return sum;
	}

	public static CompoundTag toTag(Player p) {
		// The result is a copy, so callers can read or edit it without touching the stored ranks.
		return p.getPersistentData().getCompound(RANKS).copy();
	}

	public static void copy(Player from, Player to) {
		// QUEUE is a list, not a compound, so it is copied separately below. LECTERNS and QWAIT
		// are not carried over.
		for (String key : new String[] { RANKS, STUDY, COOLDOWNS, ACTIVE }) {
			if (from.getPersistentData().contains(key)) {
				to.getPersistentData().put(key, from.getPersistentData().getCompound(key).copy());
			}
		}
		if (from.getPersistentData().contains(QUEUE)) {
			to.getPersistentData().put(QUEUE,
				from.getPersistentData().getList(QUEUE, Tag.TAG_STRING).copy());
		}
	}

	/** Rebuilds our transient modifiers on every registered attribute, so a
		 * modifier for a rank the player no longer has can't linger. */
	public static void applyAttributes(ServerPlayer p) {
		// Wipe every skilltree/skill/* modifier from every attribute, then
		// re-add current ranks.
		for (Holder<Attribute> attr : BuiltInRegistries.ATTRIBUTE.holders().toList()) {
			AttributeInstance inst = p.getAttribute(attr);
			if (inst == null) {
				continue;
			}
			// The modifiers are copied first because removeModifier changes the collection being
			// iterated.
			for (AttributeModifier m : List.copyOf(inst.getModifiers())) {
				// Only ids in the namespace "skilltree" with a path starting "skill/" are removed.
				// Modifiers from other sources on the same attribute are left alone.
				if (m.id().getNamespace().equals("skilltree")
					&& m.id().getPath().startsWith("skill/")) {
					inst.removeModifier(m.id());
				}
			}
		}
		for (Skill s : Books.attributeSkills()) {
			Holder<Attribute> attr = s.attribute();
			if (attr == null) {
				continue; // stale/typo'd id -- safe, just grants nothing
			}
			AttributeInstance inst = p.getAttribute(attr);
			if (inst == null) {
				continue;
			}
			int rank = getRank(p, s);
			if (rank > 0) {
				inst.addTransientModifier(new AttributeModifier(s.modifierId,
					s.attrPerRank * rank, s.operation));
			}
		}
		// If max health came down (refund/reset), keep the player alive.
		if (p.getHealth() > p.getMaxHealth()) {
			p.setHealth(p.getMaxHealth());
		}
	}

	// ── study ────────────────────────────────────────────────────────────
	public static Study getStudy(Player p) {
		CompoundTag t = p.getPersistentData().getCompound(STUDY);
		if (!t.contains("id", Tag.TAG_STRING)) {
			return null;
		}
		return new Study(t.getString("id"), t.getInt("left"), t.getInt("total"), t.getInt("cost"));
	}

	private static void setStudy(Player p, Study st) {
		CompoundTag t = new CompoundTag();
		t.putString("id", st.id());
		t.putInt("left", st.left());
		t.putInt("total", st.total());
		t.putInt("cost", st.cost());
		p.getPersistentData().put(STUDY, t);
	}

	private static void say(ServerPlayer p, String key, ChatFormatting color, Object... args) {
		p.displayClientMessage(Component.translatable(key, args).withStyle(color), true);
	}

	// ── lectern sessions ─────────────────────────────────────────────────
	private static boolean sessionValid(ServerPlayer p, Session s) {
		if (!s.dim().equals(p.level().dimension())) {
			return false;
		}
		// A squared distance of 100 means the player must stay within 10 blocks of the lectern's
		// center.
		if (p.distanceToSqr(s.pos().getX() + 0.5, s.pos().getY() + 0.5,
			s.pos().getZ() + 0.5) > 100) {
			return false;
		}
		// The session dies as soon as a different book, or no book, sits on the lectern.
		return s.book().equals(SkillBookItem.bookOnLectern(p.level(), s.pos()));
	}

	public static Session session(ServerPlayer p) {
		Session s = SESSIONS.get(p.getUUID());
		return (s != null && sessionValid(p, s)) ? s : null;
	}

	/** Open (or refresh) the player's session at this lectern. Fails if
		 * another player is already studying there. */
	public static boolean tryOpen(ServerPlayer p, BlockPos pos, String book) {
		// Only a session owned by someone else at the same position and dimension blocks the
		// player. The player's own session is refreshed instead.
		for (Session s : SESSIONS.values()) {
			if (s.pos().equals(pos) && s.dim().equals(p.level().dimension())
				&& !s.owner().equals(p.getUUID())) {
				say(p, "msg.skilltree.lectern_busy", ChatFormatting.RED, s.name());
				return false;
			}
		}
		// One desk at a time: a new assignment replaces the old one.
		Session old = SESSIONS.get(p.getUUID());
		// Moving to another lectern ends the old session first, which clears its hologram.
		// Reopening the same lectern only replaces the record.
		if (old != null && !old.pos().equals(pos)) {
			endSession(p);
		}
		SESSIONS.put(p.getUUID(), new Session(p.getUUID(), p.getGameProfile().getName(), book,
			p.level().dimension(), pos));
		rememberLectern(p, book, p.serverLevel(), pos);
		syncTo(p);
		return true;
	}

	public static void endSession(ServerPlayer p) {
		Session s = SESSIONS.remove(p.getUUID());
		if (s == null) {
			return;
		}
		net.minecraft.server.level.ServerLevel level = p.server.getLevel(s.dim());
		if (level != null) {
			sendHolo(level, s, null, false);
		}
	}

	public static void endSessionsAt(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
		// The values are copied because SESSIONS is modified inside the loop.
		for (Session s : new ArrayList<>(SESSIONS.values())) {
			if (s.pos().equals(pos) && s.dim().equals(level.dimension())) {
				SESSIONS.remove(s.owner());
				sendHolo(level, s, null, false);
			}
		}
	}

	/** Drop the session if the player left the lectern or its book changed. */
	public static void validateSession(ServerPlayer p) {
		Session s = SESSIONS.get(p.getUUID());
		if (s != null && !sessionValid(p, s)) {
			endSession(p);
		}
	}

	public static void refreshHolo(ServerPlayer p) {
		Session s = SESSIONS.get(p.getUUID());
		if (s != null) {
			sendHolo(p.serverLevel(), s, p, true);
		}
	}

	private static void sendHolo(net.minecraft.server.level.ServerLevel level, Session s,
		ServerPlayer owner, boolean active) {
		CompoundTag ranks = new CompoundTag();
		String sid = "";
		int left = 0;
		int total = 0;
		if (active && owner != null) {
			CompoundTag all = toTag(owner);
			// Only this book's ranks and study are broadcast. Other books stay out of the
			// hologram.
			String prefix = s.book() + "/";
			for (String k : all.getAllKeys()) {
				if (k.startsWith(prefix)) {
					ranks.putInt(k, all.getInt(k));
				}
			}
			Study st = getStudy(owner);
			if (st != null && st.id().startsWith(prefix)) {
				sid = st.id();
				left = st.left();
				total = st.total();
			}
		}
		BlockPos pos = s.pos();
		// The hologram update goes to players within 48 blocks of the lectern's center.
		Network.toNear(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
			48, new Network.Holo(pos, active, s.book(), s.name(), ranks, sid, left, total));
	}

	private enum Start {
		OK, BUSY, INVALID, POWER, XP
	}

	/** Attempt to begin ranking up `s` at this player's open session.
		 * {@code quiet} suppresses the "already studying" message.
		 * @return OK on start; BUSY if already studying; INVALID if the skill
		 * is maxed/locked/blocked; POWER/XP if the lectern power or the
		 * player's levels fall short. */
	private static Start begin(ServerPlayer p, Skill s, Session ses, boolean quiet) {
		return begin(p, s, p.serverLevel(), ses.pos(), Lectern.scan(p.level(), ses.pos(),
			Books.get(ses.book())).power(), quiet);
	}

	/** Core start check: rival/prereq gates are re-verified here (not trusted
		 * from the caller). Creative waives the XP cost and shortens the study.
		 * XP is only taken once every check passes. */
	private static Start begin(ServerPlayer p, Skill s, net.minecraft.server.level.ServerLevel level,
		BlockPos pos, int power, boolean quiet) {
		if (getStudy(p) != null) {
			if (!quiet) {
				say(p, "msg.skilltree.busy", ChatFormatting.RED);
			}
			return Start.BUSY;
		}
		int rank = getRank(p, s);
		if (rank >= s.maxRank || !isUnlocked(p, s) || isBlocked(p, s)) {
			return Start.INVALID;
		}
		if (power < Lectern.required(s.node)) {
			say(p, "msg.skilltree.need_power", ChatFormatting.RED, Lectern.required(s.node));
			return Start.POWER;
		}
		// Creative players are recorded with cost 0, so cancelling their study refunds nothing.
		int cost = p.isCreative() ? 0 : s.cost(rank);
		if (p.experienceLevel < cost) {
			say(p, "msg.skilltree.not_enough", ChatFormatting.RED, cost);
			return Start.XP;
		}
		// XP is only removed after every gate has passed, so any early return leaves the player's
		// levels untouched. The amount is stored in Study.cost so that cancelStudy can refund
		// exactly that.
		if (cost > 0) {
			p.giveExperienceLevels(-cost);
		}
		int ticks = p.isCreative() ? 20
			: (int) Math.max(20, s.seconds(rank) * 20 * Lectern.speed(power));
		setStudy(p, new Study(s.id, ticks, ticks, cost));
		if (level != null) {
			level.playSound(null, pos,
				net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE,
				net.minecraft.sounds.SoundSource.BLOCKS, 1, 1);
		}
		return Start.OK;
	}

	/** Payload from the lectern screen "begin" button. Validates the session
		 * again before spending anything. */
	public static void startStudy(ServerPlayer p, String id) {
		Skill s = Books.skill(id);
		Session ses = session(p);
		// The session's book must match the skill's book, so the UI cannot start or queue skills
		// from a book that isn't on this lectern.
		if (s == null || ses == null || !ses.book().equals(s.book)) {
			return;
		}
		// Only one study at a time across all books.
		Study cur = getStudy(p);
		// A study in the same book falls through to begin, which reports BUSY. Only a study in
		// another book gets this more specific message.
		if (cur != null && !cur.id().startsWith(s.book + "/")) {
			Skill cs = Books.skill(cur.id());
			BookDef ob = cs == null ? null : Books.get(cs.book);
			say(p, "screen.skilltree.other_busy", ChatFormatting.RED,
				cs == null ? cur.id() : cs.name(), ob == null ? "?" : ob.title());
			return;
		}
		if (begin(p, s, ses, false) == Start.OK) {
			syncTo(p);
		}
	}

	// ── study queue (wait queue across lecterns) ─────────────────────────
	// Ordered skill ids, front = next. Persisted in the player; the active
	// task is the Study above.
	public static java.util.List<String> getQueue(Player p) {
		java.util.List<String> out = new java.util.ArrayList<>();
		net.minecraft.nbt.ListTag l = p.getPersistentData().getList(QUEUE, Tag.TAG_STRING);
		for (int i = 0; i < l.size(); i++) {
			out.add(l.getString(i));
		}
		return out;
	}

	private static void setQueue(Player p, java.util.List<String> q) {
		net.minecraft.nbt.ListTag l = new net.minecraft.nbt.ListTag();
		for (String id : q) {
			l.add(net.minecraft.nbt.StringTag.valueOf(id));
		}
		// An empty queue removes the key entirely, and tickStudy relies on that to skip retries.
		if (l.isEmpty()) {
			p.getPersistentData().remove(QUEUE);
		} else {
			p.getPersistentData().put(QUEUE, l);
		}
	}

	private static StudyPlan plan(ServerPlayer p) {
		Study st = getStudy(p);
		return new StudyPlan(id -> getRank(p, Books.skill(id)), st == null ? "" : st.id(),
			getQueue(p));
	}

	/** Queue a skill from the tree UI (only skills of the open book). */
	public static void queueAdd(ServerPlayer p, String id) {
		Skill s = Books.skill(id);
		Session ses = session(p);
		if (s == null || ses == null || !ses.book().equals(s.book)) {
			return;
		}
		StudyPlan pl = plan(p);
		int n = pl.add(id);
		if (n == 0) {
			// add returning 0 means nothing was added. A queue at 48 or more is reported as full;
			// anything else is reported as "can't queue".
			say(p, pl.queue.size() >= StudyPlan.MAX ? "msg.skilltree.queue_full"
				: "msg.skilltree.queue_cant", ChatFormatting.RED, s.name());
			return;
		}
		setQueue(p, pl.queue);
		// A queue edit clears the dedup marker, so the next blocker is announced again even if it
		// is the same.
		p.getPersistentData().remove(QWAIT);
		say(p, "msg.skilltree.queue_added", ChatFormatting.AQUA, s.name(), pl.queue.size());
		advanceQueue(p);
		syncTo(p);
	}

	public static void queueRemove(ServerPlayer p, String id) {
		StudyPlan pl = plan(p);
		Study st = getStudy(p);
		if (!pl.remove(id, st == null ? "" : st.id())) {
			return;
		}
		setQueue(p, pl.queue);
		p.getPersistentData().remove(QWAIT);
		say(p, "msg.skilltree.queue_removed", ChatFormatting.YELLOW,
			Books.skill(id) == null ? id : Books.skill(id).name());
		syncTo(p);
	}

	// ── lectern memory (for background queue runs) ──────────────────────
	private static void rememberLectern(ServerPlayer p, String book,
		net.minecraft.server.level.ServerLevel level, BlockPos pos) {
		CompoundTag all = p.getPersistentData().getCompound(LECTERNS);
		CompoundTag t = new CompoundTag();
		t.putString("dim", level.dimension().location().toString());
		t.putInt("x", pos.getX());
		t.putInt("y", pos.getY());
		t.putInt("z", pos.getZ());
		t.putInt("power", Lectern.scan(level, pos, Books.get(book)).power());
		all.put(book, t);
		p.getPersistentData().put(LECTERNS, all);
	}

	private record Desk(net.minecraft.server.level.ServerLevel level, BlockPos pos,
		int power) {
	}

	/** Where this player's {@code book} studies start from: the live session,
		 * else the remembered desk (power refreshed if the chunk is loaded and
		 * the book still sits there; a book moved elsewhere yields no desk at all). */
	private static Desk desk(ServerPlayer p, String book, Session ses) {
		if (ses != null && ses.book().equals(book)) {
			return new Desk(p.serverLevel(), ses.pos(),
				Lectern.scan(p.level(), ses.pos(), Books.get(book)).power());
		}
		CompoundTag t = p.getPersistentData().getCompound(LECTERNS).getCompound(book);
		if (!t.contains("dim")) {
			return null;
		}
		ResourceLocation dimId = ResourceLocation.tryParse(t.getString("dim"));
		if (dimId == null) {
			return null;
		}
		net.minecraft.server.level.ServerLevel level = p.server.getLevel(
			ResourceKey.create(Registries.DIMENSION, dimId));
		BlockPos pos = new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z"));
		int power = t.getInt("power");
		// Power is rescanned only when the remembered chunk is loaded. Otherwise the stored power
		// is used, which lets the queue keep running while the player is elsewhere. The refreshed
		// value goes into t, a child of the persisted LECTERNS compound.
		if (level != null && level.isLoaded(pos)) {
			if (!book.equals(SkillBookItem.bookOnLectern(level, pos))) {
				return null;
			}
			power = Lectern.scan(level, pos, Books.get(book)).power();
			t.putInt("power", power);
		}
		// level can be null here if the saved dimension no longer exists. The Desk still carries
		// the position and the remembered power, and begin skips the sound when level is null.
		return new Desk(level, pos, power);
	}

	/** Start the next queued skill if idle: skips invalid entries (missing,
		 * maxed, locked, blocked), PAUSES (keeps entry) on the first with an
		 * unmet need, whether book-side (no desk, desk power) or player-side
		 * (XP). One blocker message per DISTINCT reason (QWAIT dedup; also
		 * refires when the backlog count changes).
		 * @return true if the queue changed or a wait was announced (caller
		 * should sync) */
	private static boolean advanceQueue(ServerPlayer p) {
		if (getStudy(p) != null) {
			return false;
		}
		java.util.List<String> q = getQueue(p);
		if (q.isEmpty()) {
			return false;
		}
		Session ses = session(p);
		boolean changed = false;
		while (!q.isEmpty()) {
			String id = q.get(0);
			Skill s = Books.skill(id);
			// Entries that can never start right now are dropped instead of pausing the queue, so
			// one dead entry cannot block everything behind it.
			if (s == null || getRank(p, s) >= s.maxRank || isBlocked(p, s)
				|| !isUnlocked(p, s)) {
				q.remove(0);
				changed = true;
				continue;
			}
			Desk d = desk(p, s.book, ses);
			int cost = p.isCreative() ? 0 : s.cost(getRank(p, s));
			// Cost is computed here only to decide whether to wait; begin recomputes it from the
			// same rank, so the two agree as long as nothing changes between them.
			String wait = d == null ? "book"
				: d.power() < Lectern.required(s.node) ? "power"
				: p.experienceLevel < cost ? "xp" : "";
			if (wait.isEmpty()) {
				q.remove(0);
				setQueue(p, q);
				p.getPersistentData().remove(QWAIT);
				// The queue and QWAIT are written before begin runs. If begin then fails on BUSY,
				// POWER or XP, the entry is already gone from the queue.
				begin(p, s, d.level(), d.pos(), d.power(), true); // INVALID unreachable: checked above
				return true;
			}
			// The dedup key includes the queue size, so the same blocker is announced again when
			// entries before it are dropped or new ones are added behind it. For example,
			// "tree/a:xp:3" becomes "tree/a:xp:4" after one more skill is queued.
			String key = id + ":" + wait + ":" + q.size();
			if (!key.equals(p.getPersistentData().getString(QWAIT))) {
				if (changed) {
					setQueue(p, q);
				}
				p.getPersistentData().putString(QWAIT, key);
				if (wait.equals("power")) {
					say(p, "msg.skilltree.queue_wait_power", ChatFormatting.GOLD, s.name(),
						Lectern.required(s.node));
				} else if (wait.equals("xp")) {
					say(p, "msg.skilltree.queue_wait_xp", ChatFormatting.GOLD, s.name(), cost);
				} else {
					say(p, "msg.skilltree.queue_wait_book", ChatFormatting.GOLD, s.name());
				}
				return true; // paused, entry kept
			}
			// This blocker was already announced with the same key, so the queue stays paused
			// silently. Any entries skipped above are still persisted below.
			break;
		}
		if (changed) {
			setQueue(p, q);
		}
		return changed;
	}

	/** Cancel the current study (XP refunded) and clear the whole queue. */
	public static void cancelStudy(ServerPlayer p) {
		Study st = getStudy(p);
		if (st == null) {
			if (!getQueue(p).isEmpty()) {
				setQueue(p, java.util.List.of());
				say(p, "msg.skilltree.queue_cleared", ChatFormatting.YELLOW);
				syncTo(p);
			}
			return;
		}
		// This refunds the levels recorded when the study started, and clears the queue too so
		// nothing auto-starts afterwards.
		if (st.cost() > 0) {
			p.giveExperienceLevels(st.cost());
		}
		p.getPersistentData().remove(STUDY);
		setQueue(p, java.util.List.of());
		say(p, "msg.skilltree.cancelled", ChatFormatting.YELLOW);
		syncTo(p);
	}

	/** Erase every rank in one book (no refund). Also cancels the study if it
		 * belongs to this book, and rebuilds perk modifiers. */
	public static void resetBook(ServerPlayer p, String bookId) {
		CompoundTag tag = p.getPersistentData().getCompound(RANKS);
		String prefix = bookId + "/";
		// The keys are copied because entries are removed while iterating.
		for (String k : List.copyOf(tag.getAllKeys())) {
			if (k.startsWith(prefix)) {
				tag.remove(k);
			}
		}
		p.getPersistentData().put(RANKS, tag);
		Study st = getStudy(p);
		// A wiped study in this book gets no XP refund, unlike cancelStudy.
		if (st != null && st.id().startsWith(prefix)) {
			p.getPersistentData().remove(STUDY);
		}
		// Queued targets in the wiped book are void too.
		java.util.List<String> q = getQueue(p);
		q.removeIf(id -> id.startsWith(prefix));
		setQueue(p, q);
		applyAttributes(p);
		p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.GRINDSTONE_USE,
			net.minecraft.sounds.SoundSource.PLAYERS, 1, 1);
		say(p, "msg.skilltree.reset_done", ChatFormatting.YELLOW);
		syncTo(p);
	}

	/** Reset the book open at the player's current lectern session. */
	public static void resetFromLectern(ServerPlayer p) {
		Session ses = session(p);
		if (ses != null) {
			resetBook(p, ses.book());
		}
	}

	/** Called every server tick: advances the active study. */
	public static void tickStudy(ServerPlayer p) {
		CompoundTag t = p.getPersistentData().getCompound(STUDY);
		if (!t.contains("id", Tag.TAG_STRING)) {
			// Idle + queued work waiting: retry about once a second; the
			// queue only advances when it can actually start.
			if (p.tickCount % 20 == 7
				&& p.getPersistentData().contains(QUEUE) && advanceQueue(p)) {
				syncTo(p);
			}
			return;
		}
		int left = t.getInt("left") - 1;
		if (left > 0) {
			t.putInt("left", left);
			return; // study advances purely with time
		}
		String id = t.getString("id");
		// STUDY is removed before the rank-up and before advanceQueue, because advanceQueue and
		// begin treat any present STUDY as busy.
		p.getPersistentData().remove(STUDY);
		Skill s = Books.skill(id);
		if (s != null) {
			int newRank = getRank(p, s) + 1;
			setRank(p, s, newRank);
			applyAttributes(p);
			// This is an identity comparison against the vanilla max-health holder, and it only
			// heals for that attribute. applyAttributes has already raised the cap, so the heal
			// fills the newly added hearts.
			if (s.attribute() == Attributes.MAX_HEALTH) {
				p.heal((float) s.attrPerRank); // extra hearts should appear now
			}
			p.level().playSound(null, p.blockPosition(), net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
				net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.2f);
			p.serverLevel().sendParticles(
				net.minecraft.core.particles.ParticleTypes.ENCHANT,
				p.getX(), p.getY() + 1.2, p.getZ(), 50, 0.5, 0.8, 0.5, 0.6);
			say(p, "msg.skilltree.learned", ChatFormatting.GREEN, s.name(), newRank);
			if (s.ability != null && newRank == 1) {
				p.sendSystemMessage(Component
					.translatable("msg.skilltree.ability_new", s.ability.title())
					.withStyle(ChatFormatting.LIGHT_PURPLE));
			}
		}
		// Chain the next queued skill AFTER the rank-up landed (so "already
		// maxed" / "now blocked" checks see the fresh state).
		advanceQueue(p);
		syncTo(p);
	}

	public static void syncTo(ServerPlayer p) {
		Study st = getStudy(p);
		Network.sendTo(p, new Network.Sync(toTag(p),
			st == null ? "" : st.id(), st == null ? 0 : st.left(),
			st == null ? 0 : st.total(), getQueue(p),
			p.getPersistentData().getCompound(ACTIVE).copy()));
		refreshHolo(p);
	}

	private SkillData() {
	}
}
