// Stand-in for net.minecraft.client.resources.model.ModelManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.resources.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/** Baked models by id; an unknown id gives the (empty) missing model. */
public class ModelManager {
    public static final ModelResourceLocation MISSING_MODEL_LOCATION =
            ModelResourceLocation.vanilla("builtin/missing", "missing");

    private static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    /**
     * This missing model has no quads and no particle icon, unlike the game's, which is a cube
     * drawn with the missing texture.
     */
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), Map.of(), true, true, false, null,
            ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);

    public BakedModel getModel(ModelResourceLocation id) {
        return bakedRegistry.getOrDefault(id, missingModel);
    }

    public BakedModel getMissingModel() { return missingModel; }

    /** Stand-in bake from assets/<ns>/models/<path>.json: a quad of tint N per layerN (no file: layer0 = itself). */
    public void bake(Iterable<ResourceLocation> items, Iterable<ModelResourceLocation> extra) {
        for (ResourceLocation id : items) bakedRegistry.put(ModelResourceLocation.inventory(id), load(id.withPrefix("item/")));
        for (ModelResourceLocation m : extra) bakedRegistry.put(m, load(m.id()));
    }

    private static BakedModel load(ResourceLocation id) {
        InputStream in = ModelManager.class.getResourceAsStream("/assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json");
        JsonObject t = in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().getAsJsonObject("textures");
        if (in == null) t.addProperty("layer0", id.toString());
        List<BakedQuad> quads = new ArrayList<>();
        // Each layer's sprite spans a whole 16 by 16 atlas, so its UVs run 0 to 1, and its quad
        // has no vertex data, unlike real baked quads.
        for (int i = 0; t != null && t.has("layer" + i); i++) quads.add(new BakedQuad(new int[0], i, Direction.SOUTH,
                new TextureAtlasSprite(ATLAS, ResourceLocation.parse(t.get("layer" + i).getAsString()), 16, 16, 0, 0, 16, 16), false));
        return new SimpleBakedModel(quads, Map.of(), false, false, false, null, ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY);
    }

    /** The live map of baked models (the host fills it, e.g. around ModelEvent.ModifyBakingResult). */
    public Map<ModelResourceLocation, BakedModel> getModels() { return bakedRegistry; }
}
