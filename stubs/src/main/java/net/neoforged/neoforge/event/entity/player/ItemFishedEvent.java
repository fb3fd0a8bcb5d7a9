// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.event.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

/** A player reels in a catch; cancelling drops nothing; damageRodBy sets the rod damage the poster applies. */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks = new ArrayList<>();
    private final FishingHook hook;
    private int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        this(hook.getPlayerOwner(), stacks, rodDamage, hook);
    }

    /** Stand-in: with the fishing player given directly. */
    public ItemFishedEvent(Player player, List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(player);
        this.stacks.addAll(stacks);
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public int getRodDamage() { return rodDamage; }

    /**
     * Unlike NeoForge, which rejects a negative amount, this accepts any value.
     */
    public void damageRodBy(int rodDamage) { this.rodDamage = rodDamage; }

    /** The caught items; the list is live (the poster gives the player what it holds afterwards). */
    public List<ItemStack> getDrops() { return stacks; }

    public FishingHook getHookEntity() { return hook; }
}
