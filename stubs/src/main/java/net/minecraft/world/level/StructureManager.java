// Stand-in for Minecraft's StructureManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** The structures generated in a level (the host adds them with addStart). */
public class StructureManager {
    private final Level level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(Level level) { this.level = level; }

    /** Stand-in: records a generated structure. */
    public void addStart(StructureStart start) { starts.add(start); }


    private boolean inTag(Structure structure, TagKey<Structure> tag) {
        Registry<Structure> reg = level.registryAccess().<Structure>registry(Registries.STRUCTURE).orElse(null);
        return reg != null && structure != null && reg.wrapAsHolder(structure).is(tag);
    }

    /** A valid structure of the tag with a piece whose box contains pos; INVALID_START if none. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart s : starts) {
            if (!s.isValid() || !inTag(s.getStructure(), tag)) continue;
            for (StructurePiece p : s.getPieces()) if (p.getBoundingBox().isInside(pos)) return s;
        }
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart s : starts) {
            if (!s.isValid() || s.getStructure() != structure) continue;
            for (StructurePiece p : s.getPieces()) if (p.getBoundingBox().isInside(pos)) return s;
        }
        return StructureStart.INVALID_START;
    }

}
