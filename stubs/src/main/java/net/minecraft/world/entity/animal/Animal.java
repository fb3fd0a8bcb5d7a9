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
    public void setInLoveTime(int ticks) { this.inLove = ticks; }
    public int getInLoveTime() { return inLove; }
    public void resetLove() { this.inLove = 0; }

    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) inLove--;
    }
}
