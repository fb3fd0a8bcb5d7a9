// Stand-in for com.mojang.blaze3d.vertex.VertexSorting (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Orders primitives by a distance key; smaller key draws later (like the real sorting). */
@FunctionalInterface
public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = byDistance(0f, 0f, 0f);
    VertexSorting ORTHOGRAPHIC_Z = byDistance(v -> -v.z());

    static VertexSorting byDistance(float x, float y, float z) {
        Vector3f origin = new Vector3f(x, y, z);
        return byDistance(v -> origin.distanceSquared(v));
    }

    static VertexSorting byDistance(DistanceFunction fn) {
        return centroids -> {
            float[] keys = new float[centroids.length];
            Integer[] idx = new Integer[centroids.length];
            for (int i = 0; i < centroids.length; i++) { keys[i] = fn.apply(centroids[i]); idx[i] = i; }
            java.util.Arrays.sort(idx, (a, b) -> Float.compare(keys[b], keys[a]));
            int[] out = new int[idx.length];
            for (int i = 0; i < idx.length; i++) out[i] = idx[i];
            return out;
        };
    }

    int[] sort(Vector3f[] centroids);

    interface DistanceFunction {
        float apply(Vector3f v);
    }
}
