// Stand-in for net.minecraft.world.effect.MobEffectCategory (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.effect;

import net.minecraft.ChatFormatting;

public enum MobEffectCategory {
    BENEFICIAL(ChatFormatting.BLUE),
    HARMFUL(ChatFormatting.RED),
    NEUTRAL(ChatFormatting.BLUE);

    /**
     * No getter reads this here, unlike the game.
     */
    private final ChatFormatting tooltipFormatting;

    MobEffectCategory(ChatFormatting f) { this.tooltipFormatting = f; }

}
