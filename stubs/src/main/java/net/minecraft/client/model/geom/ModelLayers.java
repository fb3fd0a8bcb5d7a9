// Stand-in for net.minecraft.client.model.geom.ModelLayers (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation BOOK = main("book");
    public static final ModelLayerLocation TRIDENT = main("trident");
    public static final ModelLayerLocation PLAYER = main("player");

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(name), "main");
    }

    private ModelLayers() {}
}
