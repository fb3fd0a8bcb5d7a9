// Stand-in for net.minecraft.world.entity.player.Player (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: inventory, abilities, food, experience, open menu and fishing hook. Chat sent to the
 * player (sendSystemMessage / displayClientMessage) is recorded; read it with {@link #stubMessages()}.
 * Creative mode = abilities.instabuild.
 */
public abstract class Player extends LivingEntity {
    /** A message shown to the player; actionBar = shown above the hotbar instead of in chat. */
    public record StubMessage(Component message, boolean actionBar) {}

    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    private final List<StubMessage> messages = new ArrayList<>();

    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public FishingHook fishing;
    public AbstractContainerMenu containerMenu;
    protected int enchantmentSeed;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        getAttributes().setDefault(Attributes.ATTACK_DAMAGE, 1.0);
        getAttributes().setDefault(Attributes.MOVEMENT_SPEED, 0.1);
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        setHealth(getMaxHealth());
    }

    public Player(Level level, GameProfile profile) {
        this(level, BlockPos.ZERO, 0.0F, profile);
    }

    // ---- identity ----

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override public Component getDisplayName() { return getName(); }
    @Override public String getScoreboardName() { return gameProfile.getName(); }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }

    /**
     * In the game both of these are abstract and follow the game mode; here creative means
     * instabuild and spectator is never reported.
     */
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return false; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean isLocalPlayer() { return false; }
    /**
     * Always false, unlike the game, which compares the level with the player's permission level.
     */
    public boolean hasPermissions(int level) { return false; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }
    public boolean mayBuild() { return abilities.mayBuild; }

    /**
     * Whether breaking the block with the held item would drop it. The item stand-in has no tool
     * tiers, so they are read from the registry ids: blocks needing a tool need a pickaxe (shovel for
     * snow) whose material tier (wood/gold 0, stone 1, iron 2, diamond/netherite 3) is high enough for
     * the block (iron/copper/lapis 1, gold/diamond/emerald/redstone 2, obsidian/ancient debris 3).
     */
    public boolean hasCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return true;
        var itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(getMainHandItem().getItem());
        var blockId = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (itemId == null || blockId == null) return false;
        String tool = itemId.getPath(), block = blockId.getPath();
        boolean snow = block.startsWith("snow");
        if (!tool.endsWith(snow ? "_shovel" : "_pickaxe")) return false;
        int have = tool.startsWith("netherite") || tool.startsWith("diamond") ? 3 : tool.startsWith("iron") ? 2
                : tool.startsWith("stone") ? 1 : 0;
        int need = block.contains("obsidian") || block.equals("ancient_debris") ? 3
                : block.contains("diamond_ore") || block.contains("emerald_ore") || block.contains("redstone_ore")
                        || (block.contains("gold_ore") && !block.startsWith("nether")) ? 2
                : block.contains("iron_ore") || block.contains("copper_ore") || block.contains("lapis_ore") ? 1 : 0;
        return have >= need;
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) { messages.add(new StubMessage(message, false)); }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(new StubMessage(message, actionBar)); }

    /** Stand-in accessor: every message shown to this player, oldest first. */
    public List<Component> stubMessages() {
        List<Component> out = new ArrayList<>();
        for (StubMessage m : messages) out.add(m.message());
        return out;
    }

    /** Stand-in accessor: messages with their action-bar flag. */
    public List<StubMessage> stubMessageLog() { return Collections.unmodifiableList(messages); }

    public void stubClearMessages() { messages.clear(); }

    // ---- equipment ----

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.get(slot); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.set(slot, stack); }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** Throws a stack from the player's eyes; on the server it is added to the level. Null if empty. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        e.setPickUpDelay(40);
        if (includeThrowerName) e.setThrower(this);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5F, a = random.nextFloat() * ((float) Math.PI * 2F);
            e.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            e.setDeltaMovement(getLookAngle().scale(0.3).add(0, 0.1, 0));
        }
        if (level() != null && !level().isClientSide) level().addFreshEntity(e);
        return e;
    }

    // ---- menus ----

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /**
     * Unlike the game, which falls back to the player's own inventory menu, the field simply
     * becomes null.
     */
    public void closeContainer() { this.containerMenu = null; }

    // ---- experience / food ----

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /**
     * Unlike the game, the points are not also added to the player's score.
     */
    public void giveExperiencePoints(int points) {
        var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerXpEvent.XpChange(this, points));
        if (ev.isCanceled()) return;
        points = ev.getAmount();
        experienceProgress += (float) points / (float) getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(totalExperience + points, Integer.MAX_VALUE));
        while (experienceProgress < 0.0F) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + f / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /**
     * Unlike the game, no level-change event is posted and no level-up sound plays.
     */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }



    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && level() != null && !level().isClientSide) foodData.addExhaustion(amount);
    }

    /** A melee swing: attack damage, a critical hit when falling (CriticalHitEvent decides), then hurt. */
    public void attack(net.minecraft.world.entity.Entity target) {
        // Unlike the game, there is no attack cooldown, enchantment bonus, knockback, sweep or
        // attack event; only the attack attribute and the CriticalHitEvent multiplier set the
        // damage.
        if (!target.isAttackable()) return;
        float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean crit = fallDistance > 0 && !onGround() && !isInWater() && !isPassenger() && !isSprinting()
                && !hasEffect(net.minecraft.world.effect.MobEffects.BLINDNESS) && target instanceof LivingEntity;
        var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.CriticalHitEvent(this, target, crit ? 1.5F : 1.0F, crit));
        if (ev.isCriticalHit()) dmg *= ev.getDamageMultiplier();
        target.hurt(damageSources().playerAttack(this), dmg);
    }

    /** Leaving the bed: PlayerWakeUpEvent, then the sleep ends. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        // Unlike the game, the two flags only reach the event: no sleep counter is set and the
        // level's list of sleeping players is not updated.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        stopSleeping();
    }

    /** Mining speed (the stand-in's items have no tool speeds: hand speed 1): break speed attribute, water/air penalties, then BreakSpeed. */
    public float getDigSpeed(net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        // Haste, mining fatigue and the mining efficiency bonus are left out too.
        float f = (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        if (isEyeInFluid(net.minecraft.tags.FluidTags.WATER)) f *= (float) getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
        if (!onGround()) f /= 5.0F;
        var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, f, pos));
        return ev.isCanceled() ? -1 : ev.getNewSpeed();
    }

    /** A killed player drops 7 XP per level, at most 100. */
    @Override protected int getBaseExperienceReward() { return Math.min(experienceLevel * 7, 100); }

    // ---- damage / tick ----

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Unlike the game, the drowning, fall, fire and freeze gamerules are not consulted, and
        // creative invulnerability is tested here against two damage types rather than the
        // bypasses-invulnerability tag in hurt.
        if (super.isInvulnerableTo(source)) return true;
        return abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        causeFoodExhaustion(source.getFoodExhaustion());
        super.actuallyHurt(source, amount);
    }

    @Override
    public void tick() {
        super.tick();
        if (fishing != null && fishing.isRemoved()) fishing = null;
        if (level() != null && !level().isClientSide && isAlive()) foodData.tick(this);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Unlike the game's Inventory list, which puts armor and offhand in their own slot number
        // ranges, all 41 slots go out in order through ContainerHelper.
        NonNullList<ItemStack> items = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < items.size(); i++) items.set(i, inventory.getItem(i));
        ContainerHelper.saveAllItems(tag, items, level().registryAccess());
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putInt("XpSeed", enchantmentSeed);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        NonNullList<ItemStack> items = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, level().registryAccess());
        for (int i = 0; i < items.size(); i++) inventory.setItem(i, items.get(i));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceProgress = tag.getFloat("XpP");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        enchantmentSeed = tag.getInt("XpSeed");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }
}
