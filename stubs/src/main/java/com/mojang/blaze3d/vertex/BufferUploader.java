// Stand-in for com.mojang.blaze3d.vertex.BufferUploader (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.vertex;

/** Nothing is uploaded or drawn; the mesh is just closed and counted. */
public class BufferUploader {
    private static int drawCount;

    public static void reset() {}

    public static void drawWithShader(MeshData mesh) { mesh.close(); drawCount++; }

    public static void draw(MeshData mesh) { mesh.close(); drawCount++; }

    /** Stand-in accessor: how many meshes were "drawn" so far. */
    public static int stubDrawCount() { return drawCount; }

    private BufferUploader() {}
}
