// Stand-in for net.minecraft.client.resources.model.ModelManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;

/** Baked models by id; an unknown id gives the (empty) missing model. */
public class ModelManager {
    public static final ModelResourceLocation MISSING_MODEL_LOCATION =
            ModelResourceLocation.vanilla("builtin/missing", "missing");

    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), Map.of(), true, true, false, null,
            ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);

    public BakedModel getModel(ModelResourceLocation id) {
        return bakedRegistry.getOrDefault(id, missingModel);
    }

    public BakedModel getMissingModel() { return missingModel; }

    /** The live map of baked models (the host fills it, e.g. around ModelEvent.ModifyBakingResult). */
    public Map<ModelResourceLocation, BakedModel> getModels() { return bakedRegistry; }
}
