// Stand-in for net.minecraft.client.renderer.texture.TextureManager (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by id. Registering over an id releases the old texture; release() drops and releases it. */
public class TextureManager implements AutoCloseable {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.releaseId();
    }

    /**
     * An unknown id gives null here; the game loads and registers one instead.
     */
    public AbstractTexture getTexture(ResourceLocation path) { return byPath.get(path); }

    public AbstractTexture getTexture(ResourceLocation path, AbstractTexture fallback) {
        return byPath.getOrDefault(path, fallback);
    }


    public void release(ResourceLocation path) {
        AbstractTexture t = byPath.remove(path);
        if (t != null) t.releaseId();
    }

    @Override
    public void close() {
        byPath.values().forEach(AbstractTexture::releaseId);
        byPath.clear();
    }
}
