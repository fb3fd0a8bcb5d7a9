// Stand-in for Minecraft's StructurePiece (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.levelgen.structure;

/** One placed part of a structure, occupying a box. */
public class StructurePiece {
    protected BoundingBox boundingBox;

    public StructurePiece(BoundingBox boundingBox) { this.boundingBox = boundingBox; }

    public BoundingBox getBoundingBox() { return boundingBox; }

}
