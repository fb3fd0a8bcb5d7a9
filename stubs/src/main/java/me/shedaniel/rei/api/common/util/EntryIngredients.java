// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class EntryIngredients {
    private EntryIngredients() {
    }

    public static EntryIngredient of(ItemStack stack) { return EntryIngredient.of(EntryStacks.of(stack)); }
    public static EntryIngredient of(ItemLike item) { return EntryIngredient.of(EntryStacks.of(item)); }
    public static EntryIngredient ofItemStacks(Collection<ItemStack> stacks) {
        List<EntryStack<?>> l = new ArrayList<>();
        for (ItemStack s : stacks) l.add(EntryStacks.of(s));
        return EntryIngredient.of(l);
    }
}
