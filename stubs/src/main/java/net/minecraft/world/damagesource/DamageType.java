// Stand-in for net.minecraft.world.damagesource.DamageType (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.damagesource;

/** A kind of damage: death-message id and the food exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) { this(msgId, 0.1F); }
}
