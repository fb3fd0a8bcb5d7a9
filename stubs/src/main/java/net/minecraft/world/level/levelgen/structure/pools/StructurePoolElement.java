// Stand-in for Minecraft's StructurePoolElement (not the real game's code): only what the skilltree mod uses.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.resources.ResourceLocation;

/** A jigsaw pool element placing one template; its string form names the template like the game's single element. */
public class StructurePoolElement {
    private final ResourceLocation template;

    public StructurePoolElement(ResourceLocation template) { this.template = template; }


    @Override public String toString() { return "Single[Left[" + template + "]]"; }
}
