// Stand-in for net.minecraft.world.entity.ExperienceOrb (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An experience orb: a touching player gets its value as experience points; it vanishes after 6000 ticks. */
public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (random.nextDouble() * 360.0));
        setDeltaMovement((random.nextDouble() * 0.2 - 0.1) * 2.0, random.nextDouble() * 0.2 * 2.0, (random.nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** Splits the amount into orbs of the vanilla sizes and adds them at the position. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // Each piece always becomes a new orb here, while the game first tries to merge it into an
        // orb already nearby.
        while (amount > 0) {
            int v = getExperienceValue(amount);
            amount -= v;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, v));
        }
    }

    public static int getExperienceValue(int xp) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int s : sizes) if (xp >= s) return s;
        return 1;
    }

    public int getValue() { return value; }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        setDeltaMovement(getDeltaMovement().multiply(0.98, 0.98, 0.98));
        if (++age >= 6000) {
            discard();
            return;
        }
        if (level() != null && !level().isClientSide)
            for (Player p : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0))) {
                playerTouch(p);
                if (isRemoved()) return;
            }
    }

    /**
     * The whole value is given at once, with no pickup delay between orbs and no Mending repair,
     * both of which the game applies.
     */
    public void playerTouch(Player player) {
        if (level() == null || level().isClientSide || !player.isAlive()) return;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp(player, this)).isCanceled()) return;
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("Value", (short) value);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        value = tag.getShort("Value");
    }
}
