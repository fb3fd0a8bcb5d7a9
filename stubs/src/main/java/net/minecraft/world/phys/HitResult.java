// Stand-in for Minecraft's HitResult (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** Where a ray trace ended and what it hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() { return location; }

    public double distanceTo(Entity e) {
        return location.distanceToSqr(e.position());
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
