/*
 * A global loot modifier that adds skill books to loot. Each time a table is rolled, every source
 * of every book that names that table gets its own roll, so one table can yield several books or
 * several copies of one book.
 */
package com.quavivik.skilltree;

import com.google.common.base.Suppliers;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class BooksLootModifier extends LootModifier {

    /**
     * The codec holds only the standard loot conditions and is built once, on first use.
     */
    public static final Supplier<MapCodec<BooksLootModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.mapCodec(inst -> LootModifier.codecStart(inst)
                    .apply(inst, BooksLootModifier::new)));

    public BooksLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
        ResourceLocation table = ctx.getQueriedLootTableId();
        // Loot from a context without a table id is returned unchanged.
        if (table == null) return loot;
        for (BookDef b : Books.all())
            for (BookDef.Source s : b.sources) {
                if (!s.table().equals(table)) continue;
                // Without a last-damage player in the context, player-kill sources never drop.
                if (s.killedByPlayer() && !ctx.hasParam(LootContextParams.LAST_DAMAGE_PLAYER)) continue;
                // nextFloat is in [0, 1), so a chance of 0.1 adds a book about one time in ten.
                // Chances of 1 or more always add one, and 0 or less never do.
                if (ctx.getRandom().nextFloat() < s.chance())
                    loot.add(SkillBookItem.create(b));
            }
        return loot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
