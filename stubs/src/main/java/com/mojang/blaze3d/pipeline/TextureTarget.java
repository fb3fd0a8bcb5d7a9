// Stand-in for com.mojang.blaze3d.pipeline.TextureTarget (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        resize(width, height, onOsx);
    }
}
