// Stand-in for Minecraft's Item (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * An item type. Its default components (stack size, durability, rarity, food...) come from
 * Properties; the overridable hooks below are what the game calls on use, tooltips and naming.
 */
public class Item implements ItemLike {
    /** Block -> its BlockItem, filled by BlockItem's constructor. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private final DataComponentMap components;
    private final boolean fireResistant;
    @Nullable
    private final Item craftingRemainingItem;
    @Nullable
    private String descriptionId;

    public Item(Properties properties) {
        this.components = properties.buildComponents();
        this.fireResistant = properties.fireResistant;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static Item byBlock(Block block) {
        Item i = BY_BLOCK.get(block);
        return i == null ? Items.AIR : i;
    }

    @Override
    public Item asItem() { return this; }

    public DataComponentMap components() { return components; }



    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }




    /** "item.<namespace>.<path>" from the registry id ('/' becomes '.'). */
    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    // ---- hooks ----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        FoodProperties food = player.getItemInHand(hand).get(DataComponents.FOOD);
        if (food != null && (food.canAlwaysEat() || player.getFoodData().getFoodLevel() < 20 || player.isCreative())) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(player.getItemInHand(hand));
        }
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }


    /** Food is eaten: the player's hunger is fed and one item is consumed; other items are returned unchanged. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Eating here only feeds hunger and saturation and shrinks the stack; Minecraft's eating
        // also plays sounds, awards the eat statistic and applies the food's status effects.
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null && entity instanceof Player p) p.getFoodData().eat(food);
        if (stack.has(DataComponents.FOOD) && !(entity instanceof Player p && p.isCreative())) stack.shrink(1);
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}


    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }



    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    /** Enchanted stacks glint. */
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }



    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** What a tooltip is built against (the level may be null). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        @Nullable
        default Level level() { return null; }

        @Nullable
        default HolderLookup.Provider registries() { return null; }


        /**
         * Only the level is carried, so registries() stays null even when a level is given,
         * whereas the game's context built from a level also supplies that level's registry
         * access.
         */
        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override
                public Level level() { return level; }
            };
        }
    }

    /** Builder of an item's default components. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        boolean fireResistant;
        @Nullable
        Item craftingRemainingItem;

        /**
         * Fewer defaults than the game, whose new items also start with empty lore, empty
         * attribute modifiers and a repair cost of 0.
         */
        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
            components.put(DataComponents.RARITY, Rarity.COMMON);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type);
            else components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        /** Makes the item damageable: stack size 1, the given max damage, damage 0. */
        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }



        @SuppressWarnings({"unchecked", "rawtypes"})
        DataComponentMap buildComponents() {
            DataComponentMap.Builder b = DataComponentMap.builder();
            for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
                b.set((DataComponentType) e.getKey(), e.getValue());
            }
            return b.build();
        }
    }
}
