// Stand-in for Minecraft's ProjectileWeaponItem (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

/** A weapon that fires ammunition from the player's inventory. */
public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    /** First arrow stack in the player's inventory; a fresh arrow for creative players; else EMPTY. */
    public static ItemStack findAmmo(Player player) {
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Held ammo gets no priority here, unlike Minecraft.
            if (!s.isEmpty() && s.getItem() instanceof ArrowItem) return s;
        }
        return player.isCreative() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }
}
