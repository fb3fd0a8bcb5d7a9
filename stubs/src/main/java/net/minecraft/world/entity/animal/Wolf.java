// Stand-in for net.minecraft.world.entity.animal.Wolf (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A wolf: 8 health wild, 40 once tamed. */
public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        getAttributes().setDefault(Attributes.MOVEMENT_SPEED, 0.3);
        getAttributes().setDefault(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Override
    protected void applyTamingSideEffects() {
        getAttributes().setDefault(Attributes.MAX_HEALTH, isTame() ? 40.0 : 8.0);
        if (isTame()) setHealth(getMaxHealth());
    }

    @Override
    public Wolf getBreedOffspring(ServerLevel level, AgeableMob other) {
        // The pup here inherits neither coat variant nor collar color; the game takes both from
        // its parents.
        Wolf child = EntityType.WOLF.create(level);
        if (child != null && getOwnerUUID() != null) {
            child.setOwnerUUID(getOwnerUUID());
            child.setTame(true, true);
        }
        return child;
    }
}
