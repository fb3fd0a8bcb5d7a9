// Stand-in for net.minecraft.client.multiplayer.ClientLevel (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level (isClientSide = true). Particles added to it are remembered (not drawn). */
public class ClientLevel extends Level {
    private static final int MAX_PARTICLES = 4096;
    private final List<Particle> particles = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public ClientLevel() {
        this(Level.OVERWORLD);
    }

    /** Every entity the client knows, for drawing. */
    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }


    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Once 4096 are held, the oldest is dropped so the list stays bounded.
        if (particles.size() >= MAX_PARTICLES) particles.remove(0);
        particles.add(new Particle(particle, x, y, z, dx, dy, dz));
    }


    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {}
}
