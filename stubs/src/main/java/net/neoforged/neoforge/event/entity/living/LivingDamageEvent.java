// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

/** Damage being applied to a living entity (Pre: can still change; Post: already applied). */
public abstract class LivingDamageEvent extends LivingEvent {
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageContainer getContainer() { return container; }

    public DamageSource getSource() { return container.getSource(); }

    public static class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) { super(entity, container); }

        public float getNewDamage() { return container.getNewDamage(); }

        public void setNewDamage(float damage) { container.setNewDamage(damage); }

        public float getOriginalDamage() { return container.getOriginalDamage(); }
    }

    /**
     * Reads both amounts live from the shared container, unlike NeoForge's Post, which copies them
     * when built; the four-argument constructor has no NeoForge counterpart.
     */
    public static class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageContainer container) { super(entity, container); }

        public Post(LivingEntity entity, DamageSource source, float originalDamage, float newDamage) {
            super(entity, withNew(new DamageContainer(source, originalDamage), newDamage));
        }

        private static DamageContainer withNew(DamageContainer c, float d) { c.setNewDamage(d); return c; }

        public float getOriginalDamage() { return container.getOriginalDamage(); }

        public float getNewDamage() { return container.getNewDamage(); }
    }
}
