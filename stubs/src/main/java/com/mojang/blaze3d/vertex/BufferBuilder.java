// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects vertex positions; build() gives a MeshData, or null when no vertex was added. */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<float[]> positions = new ArrayList<>();
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    public VertexFormat.Mode mode() { return mode; }

    public VertexFormat format() { return format; }

    public int vertexCount() { return positions.size(); }

    public MeshData build() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        if (positions.isEmpty()) return null;
        return new MeshData(new MeshData.DrawState(format, positions.size(), mode.indexCount(positions.size()), mode), positions);
    }


    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        positions.add(new float[]{x, y, z});
        return this;
    }

    /**
     * Colour, UV, overlay, light and normal values are dropped and only positions kept, unlike the
     * game's builder, which writes each element of the format into the vertex.
     */
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setUv1(int u, int v) { return this; }
    @Override public VertexConsumer setUv2(int u, int v) { return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
}
