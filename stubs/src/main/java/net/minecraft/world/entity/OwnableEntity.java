// Stand-in for net.minecraft.world.entity.OwnableEntity (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();

    LivingEntity getOwner();
}
