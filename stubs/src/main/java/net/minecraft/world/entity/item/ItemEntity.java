// Stand-in for net.minecraft.world.entity.item.ItemEntity (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item lying in the world. It falls (gravity 0.04, drag 0.98), vanishes after 6000 ticks, and once
 * its pickup delay is over a touching player takes what fits in their inventory.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level == null ? 0 : level.random.nextDouble() * 0.2 - 0.1, 0.2,
                level == null ? 0 : level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }

    public int getAge() { return age; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    public void setThrower(Entity e) { this.thrower = e == null ? null : e.getUUID(); }
    public void setTarget(UUID target) { this.target = target; }
    public UUID getTarget() { return target; }

    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (isRemoved()) return;
        setDeltaMovement(getDeltaMovement().multiply(0.98, 0.98, 0.98));
        // Ground drag is a fixed 0.6 here; the game uses the friction of the block below, so items
        // slide further on ice. Nearby stacks never merge in this stub, unlike the game.
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(0.6, -0.5, 0.6));
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (age != -32768) age++;
        if (level() != null && !level().isClientSide) {
            if (age >= LIFETIME) {
                discard();
                return;
            }
            if (pickupDelay == 0)
                for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                    playerTouch(p);
                    if (isRemoved()) return;
                }
        }
    }

    /** The player takes what fits; the entity goes once the stack is empty. */
    public void playerTouch(Player player) {
        if (level() == null || level().isClientSide || pickupDelay > 0 || !player.isAlive()) return;
        if (target != null && !target.equals(player.getUUID())) return;
        // No pickup event, take animation or pickup statistic happens here, unlike the game.
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The stack itself is not written here, unlike the game, which saves it under Item, so a
        // reloaded entity starts empty and is discarded on its next tick.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        if (tag.hasUUID("Thrower")) thrower = tag.getUUID("Thrower");
        if (tag.hasUUID("Owner")) target = tag.getUUID("Owner");
    }
}
