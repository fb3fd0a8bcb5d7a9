// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.packs.resources.ResourceManager;

/** A texture identified by an int id (no GPU texture behind it). */
public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(100_000);

    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;


    public int getId() {
        // Ids come from a counter here, not from GL as in the game.
        if (id == -1) id = NEXT_ID.getAndIncrement();
        return id;
    }

    public void releaseId() { id = -1; }

    public abstract void load(ResourceManager resourceManager) throws IOException;

    public void bind() {}

    @Override
    public void close() {}
}
