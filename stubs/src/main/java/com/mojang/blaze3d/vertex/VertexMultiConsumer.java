// Stand-in for com.mojang.blaze3d.vertex.VertexMultiConsumer (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.vertex;

/** Sends every vertex call to several consumers. */
public class VertexMultiConsumer {
    public static VertexConsumer create() {
        // With no consumers this returns one that ignores every call; the game's version throws
        // IllegalArgumentException.
        return new Multiple(new VertexConsumer[0]);
    }

    public static VertexConsumer create(VertexConsumer consumer) { return consumer; }

    public static VertexConsumer create(VertexConsumer first, VertexConsumer second) {
        // The same consumer passed twice is accepted here; the game rejects duplicate delegates.
        return new Multiple(new VertexConsumer[]{first, second});
    }

    public static VertexConsumer create(VertexConsumer... consumers) { return new Multiple(consumers.clone()); }

    private record Multiple(VertexConsumer[] delegates) implements VertexConsumer {
        @Override public VertexConsumer addVertex(float x, float y, float z) {
            for (VertexConsumer d : delegates) d.addVertex(x, y, z);
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) {
            for (VertexConsumer d : delegates) d.setColor(r, g, b, a);
            return this;
        }
        @Override public VertexConsumer setUv(float u, float v) {
            for (VertexConsumer d : delegates) d.setUv(u, v);
            return this;
        }
        @Override public VertexConsumer setUv1(int u, int v) {
            for (VertexConsumer d : delegates) d.setUv1(u, v);
            return this;
        }
        @Override public VertexConsumer setUv2(int u, int v) {
            for (VertexConsumer d : delegates) d.setUv2(u, v);
            return this;
        }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            for (VertexConsumer d : delegates) d.setNormal(x, y, z);
            return this;
        }
    }

    private VertexMultiConsumer() {}
}
