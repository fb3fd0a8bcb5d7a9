// Stand-in for net.minecraft.client.model.geom.EntityModelSet (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Bakes model layers into part trees; known layers get their named parts, others an empty root. */
public class EntityModelSet {
    private static final Map<ModelLayerLocation, List<String>> PARTS = Map.of(
            ModelLayers.BOOK, List.of("left_lid", "right_lid", "seam", "left_pages", "right_pages", "flip_page1", "flip_page2"),
            ModelLayers.TRIDENT, List.of("pole"));

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Map<String, ModelPart> children = new HashMap<>();
        // An unknown layer gives an empty root here, whereas the game throws for a layer it has no
        // model for.
        for (String name : PARTS.getOrDefault(layer, List.of())) children.put(name, new ModelPart(Map.of()));
        return new ModelPart(children);
    }
}
