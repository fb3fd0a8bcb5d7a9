// Stand-in for com.mojang.blaze3d.vertex.MeshData (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The finished vertices of one BufferBuilder. */
public class MeshData implements AutoCloseable {
    private final DrawState drawState;
    private final List<float[]> positions;
    private boolean closed;

    public MeshData(DrawState drawState, List<float[]> positions) {
        this.drawState = drawState;
        this.positions = List.copyOf(positions);
    }

    public DrawState drawState() { return drawState; }

    /** x, y, z of each vertex, in the order they were added. */
    public List<float[]> positions() { return positions; }

    public boolean isClosed() { return closed; }

    /**
     * Only flags it closed; the real MeshData frees its buffers.
     */
    @Override
    public void close() { closed = true; }

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {}
}
