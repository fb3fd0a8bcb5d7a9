// Stand-in for Minecraft's PoolElementStructurePiece (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;

/** A structure piece placed from a jigsaw pool element (village houses). */
public class PoolElementStructurePiece extends StructurePiece {
    private final StructurePoolElement element;
    private final BlockPos position;

    public PoolElementStructurePiece(StructurePoolElement element, BlockPos position, BoundingBox boundingBox) {
        super(boundingBox);
        this.element = element;
        this.position = position;
    }

    public StructurePoolElement getElement() { return element; }

    public BlockPos getPosition() { return position; }

    @Override public String toString() { return "PoolElementStructurePiece{" + element + " at " + position + "}"; }
}
