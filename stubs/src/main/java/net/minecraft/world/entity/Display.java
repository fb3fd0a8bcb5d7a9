// Stand-in for net.minecraft.world.entity.Display (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * A display entity (item / block / text). The stand-in draws nothing: it keeps the display's saved
 * settings (transformation, interpolation, billboard, brightness, glow colour, item / block_state...)
 * as NBT, so saveWithoutId / load round-trips and merges work. Displays do not move or fall.
 */
public abstract class Display extends Entity {
    /** Keys written by Entity itself; everything else in a loaded tag is display data. */
    private static final Set<String> ENTITY_KEYS = Set.of("Pos", "Motion", "Rotation", "FallDistance", "Fire", "Air",
            "OnGround", "Invulnerable", "UUID", "CustomName", "Silent", "NoGravity", "Glowing", "TicksFrozen", "Tags",
            "NeoForgeData", "id");

    private final CompoundTag displayData = new CompoundTag();

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override protected double getDefaultGravity() { return 0.0; }

    /** Stand-in accessor: a copy of the display settings. */
    public CompoundTag getDisplayData() { return displayData.copy(); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        for (String k : displayData.getAllKeys()) tag.put(k, displayData.get(k).copy());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Other keys are kept as raw NBT and never applied; the game decodes them into its display
        // settings.
        for (String k : tag.getAllKeys())
            if (!ENTITY_KEYS.contains(k)) displayData.put(k, tag.get(k).copy());
    }

    public static class ItemDisplay extends Display {
        public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }
    }

    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }
    }

    public static class TextDisplay extends Display {
        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }
    }
}
