// Stand-in for Minecraft's ItemStack (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A count of an item plus its components (the item's defaults patched per stack). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable
    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    // ---- item & count ----

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(Predicate<Holder<Item>> pred) { return pred.test(getItemHolder()); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void consume(int n, @Nullable LivingEntity entity) {
        if (entity == null || !(entity instanceof Player p && p.isCreative())) shrink(n);
    }

    /** Takes up to n items off this stack into a new stack. */
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        s.setCount(n);
        return s;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        setCount(0);
        return s;
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    // ---- components ----

    public DataComponentMap getComponents() { return isEmpty() ? DataComponentMap.EMPTY : components; }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) { return getComponents().get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return getComponents().getOrDefault(type, fallback);
    }

    public boolean has(DataComponentType<?> type) { return getComponents().has(type); }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) { return components.set(type, value); }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) { return components.remove(type); }

    @Nullable
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) {
        return set(type, f.apply(getOrDefault(type, fallback)));
    }

    // ---- damage ----

    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public int getDamageValue() {
        int d = getOrDefault(DataComponents.DAMAGE, 0);
        return Math.max(0, Math.min(d, getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /** Adds damage; at max damage one item of the stack breaks. Creative players take no damage. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The game damages the stack only on a server level and skips the client; this stub
        // damages it on either side.
        if (entity instanceof Player p && p.isCreative()) return;
        hurtAndBreakInternal(amount, item -> {});
    }

    public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
        if (player != null && player.isCreative()) return;
        hurtAndBreakInternal(amount, onBreak);
    }

    /**
     * The amount is applied as given, while the game first reduces it by the Unbreaking
     * enchantment. On breaking, the game also plays the break animation and fires the durability
     * advancement trigger; neither happens here.
     */
    private void hurtAndBreakInternal(int amount, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) return;
        int next = getDamageValue() + amount;
        setDamageValue(next);
        if (next >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        }
    }

    // ---- naming / looks ----

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component itemName = get(DataComponents.ITEM_NAME);
        if (itemName != null) return itemName;
        return getItem().getName(this);
    }

    public boolean hasCustomName() { return has(DataComponents.CUSTOM_NAME); }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }


    public boolean hasFoil() {
        Boolean override = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return override != null ? override : getItem().isFoil(this);
    }

    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public void enchant(Holder<Enchantment> ench, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getEnchantments());
        m.upgrade(ench, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    /** Hover name, the item's own lines, then (advanced) the item id. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Far fewer lines than the game, which also lists enchantments, lore, attribute modifiers
        // and, in advanced mode, durability, and colours the name by rarity.
        List<Component> out = new ArrayList<>();
        out.add(getHoverName());
        getItem().appendHoverText(this, context, out, flag);
        if (flag.isAdvanced()) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(getItem());
            if (id != null) out.add(Component.literal(id.toString()));
        }
        // NeoForge's ItemTooltipEvent: listeners add or change lines.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, out, flag, context));
        return out;
    }

    // ---- use ----

    public InteractionResult useOn(UseOnContext ctx) { return getItem().useOn(ctx); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) { getItem().releaseUsing(this, level, entity, timeLeft); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    // ---- comparison ----

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.getComponents().equals(b.getComponents())
                || (a.getComponents().keySet().equals(b.getComponents().keySet()) && sameValues(a, b));
    }

    private static boolean sameValues(ItemStack a, ItemStack b) {
        for (DataComponentType<?> t : a.getComponents().keySet()) {
            if (!Objects.equals(a.get(t), b.get(t))) return false;
        }
        return true;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }


    // ---- NBT: {id, count, components: {"minecraft:custom_data": {...}, "minecraft:damage": n, "minecraft:custom_name": "..."}} ----

    public CompoundTag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public CompoundTag save(HolderLookup.Provider registries, Tag into) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = into instanceof CompoundTag c ? c : new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        // Only custom data, damage and custom name are written. Enchantments, glint override and
        // every other component are dropped, and the name is saved as its plain string without
        // style. The game instead encodes every patched component through the item codec.
        CompoundTag comps = new CompoundTag();
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) comps.put("minecraft:custom_data", data.copyTag());
        if (isDamageableItem() && getDamageValue() > 0) comps.putInt("minecraft:damage", getDamageValue());
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) comps.putString("minecraft:custom_name", name.getString());
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }


    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null) return Optional.empty();
        Item it = BuiltInRegistries.ITEM.get(id);
        if (it == null || it == Items.AIR) return Optional.empty();
        // A missing count reads as 1 and any count below 1 is raised to 1, whereas the game's
        // codec rejects counts outside 1 to 99.
        int count = c.contains("count") ? c.getInt("count") : 1;
        ItemStack s = new ItemStack(it, Math.max(1, count));
        if (c.contains("components")) {
            CompoundTag comps = c.getCompound("components");
            if (comps.contains("minecraft:custom_data")) s.set(DataComponents.CUSTOM_DATA, CustomData.of(comps.getCompound("minecraft:custom_data")));
            if (comps.contains("minecraft:damage")) s.setDamageValue(comps.getInt("minecraft:damage"));
            if (comps.contains("minecraft:custom_name")) s.set(DataComponents.CUSTOM_NAME, Component.literal(comps.getString("minecraft:custom_name")));
        }
        return Optional.of(s);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
