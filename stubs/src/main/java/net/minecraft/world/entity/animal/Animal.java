// Stand-in for net.minecraft.world.entity.animal.Animal (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A breedable animal; by default the offspring is a new entity of the same type. */
public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other) {
        return getType().create(level) instanceof AgeableMob child ? child : null;
    }

    public boolean isInLove() { return inLove > 0; }
    public void resetLove() { this.inLove = 0; }
    private net.minecraft.world.entity.player.Player loveCause;
    /** Fed by a player: in love for 600 ticks. */
    public void setInLove(net.minecraft.world.entity.player.Player player) { inLove = 600; loveCause = player; }
    public net.minecraft.world.entity.player.Player getLoveCause() { return loveCause; }

    /** Breeding (the breed goal's end): BabyEntitySpawnEvent, then the baby joins the level. */
    public void spawnChildFromBreeding(ServerLevel level, Animal mate) {
        AgeableMob child = getBreedOffspring(level, mate);
        var cause = loveCause != null ? loveCause : mate.getLoveCause();
        var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent(this, mate, child, cause));
        resetLove(); mate.resetLove();
        if (ev.isCanceled() || ev.getChild() == null) return;
        setAge(6000); mate.setAge(6000);
        ev.getChild().setBaby(true);
        ev.getChild().moveTo(getX(), getY(), getZ(), 0, 0);
        // The game also awards breeding stats and drops 1 to 7 experience; this stub does neither.
        level.addFreshEntityWithPassengers(ev.getChild());
    }

    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) inLove--;
        // the breed goal: two animals in love within 8 blocks breed
        if (isInLove() && getAge() == 0 && level() instanceof ServerLevel sl)
            for (Animal a : sl.getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8), this::canMate)) { spawnChildFromBreeding(sl, a); break; }
    }
}
