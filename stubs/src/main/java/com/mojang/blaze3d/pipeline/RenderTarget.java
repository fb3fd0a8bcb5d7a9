// Stand-in for com.mojang.blaze3d.pipeline.RenderTarget (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.pipeline;

import java.util.concurrent.atomic.AtomicInteger;

/** A frame buffer's size, texture ids and clear colour; no GPU memory behind it. */
public abstract class RenderTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** The target that received the last bindWrite. */
    private static RenderTarget boundForWrite;

    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    public int filterMode = 9728; // GL_NEAREST
    private final float[] clearChannels = {1f, 1f, 1f, 0f};

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean onOsx) {
        destroyBuffers();
        createBuffers(width, height, onOsx);
    }

    public void createBuffers(int width, int height, boolean onOsx) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.width = width;
        this.height = height;
        this.frameBufferId = NEXT_ID.getAndIncrement();
        this.colorTextureId = NEXT_ID.getAndIncrement();
        if (useDepth) this.depthBufferId = NEXT_ID.getAndIncrement();
    }

    public void destroyBuffers() {
        if (boundForWrite == this) boundForWrite = null;
        frameBufferId = -1;
        colorTextureId = -1;
        depthBufferId = -1;
    }

    public void setFilterMode(int mode) { this.filterMode = mode; }

    public int getColorTextureId() { return colorTextureId; }


    public void setClearColor(float r, float g, float b, float a) {
        clearChannels[0] = r; clearChannels[1] = g; clearChannels[2] = b; clearChannels[3] = a;
    }


    /**
     * Does nothing in this stub, while the game's RenderTarget clears its buffers on the GPU.
     */
    public void clear(boolean onOsx) {}

    /**
     * Only records the target here; the game's version binds the frame buffer and can set the
     * viewport.
     */
    public void bindWrite(boolean setViewport) { boundForWrite = this; }




}
