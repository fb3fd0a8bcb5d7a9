package com.quavivik.skilltree;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class AbilityEvents {

    @SubscribeEvent
    public void onHurt(LivingIncomingDamageEvent e) {
        // Only the server side changes damage, so a client-side event never reflects or alters the
        // amount.
        if (!(e.getEntity() instanceof Player p) || p.level().isClientSide) return;
        long until = p.getPersistentData().getLong("SkillTreeReflect");
        // A stored expiry of zero means the reflect was never granted, and the window is still
        // open on the tick equal to the expiry.
        if (until == 0 || p.level().getGameTime() > until) return;
        // Reflection needs a living direct attacker, so arrows and other projectiles are skipped,
        // and so is self-inflicted damage. Thorns damage, reflected hits included, is never
        // reflected back, so two reflecting players do not bounce a hit between them.
        if (e.getSource().is(DamageTypes.THORNS)) return;
        if (!(e.getSource().getDirectEntity() instanceof LivingEntity attacker) || attacker == p) return;
        // Half the incoming damage is taken off and dealt back, e.g. 7 incoming gives 3.5 to the
        // player and 3.5 to the attacker as thorns damage.
        float half = e.getAmount() * 0.5f;
        e.setAmount(e.getAmount() - half);
        attacker.hurt(p.damageSources().thorns(p), half);
    }

    @SubscribeEvent
    public void onTick(EntityTickEvent.Post e) {
        if (!(e.getEntity() instanceof LivingEntity le)) return;
        // The expiry is checked once every 20 ticks, so a summon can outlive its deadline by up to
        // 19 ticks.
        if (le.tickCount % 20 != 0) return;
        if (!(le.level() instanceof ServerLevel level)) return;
        long until = le.getPersistentData().getLong("SkillTreeSummon");
        // Entities without the summon tag read as zero and are never removed here.
        if (until != 0 && level.getGameTime() > until) {
            level.sendParticles(ParticleTypes.SOUL, le.getX(), le.getY() + 0.5, le.getZ(), 15, 0.3, 0.3, 0.3, 0.02);
            le.discard();
        }
    }
}
