// Stand-in for com.mojang.blaze3d.vertex.VertexFormat (not the real game's code): only what the skilltree mod uses.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** A named list of vertex elements (names only; no GL layout). */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }


    public boolean contains(String element) { return elements.contains(element); }

    @Override
    public String toString() { return "VertexFormat[" + name + "]" + elements; }

    public enum Mode {
        LINES(2, 2, 2),
        LINE_STRIP(2, 2, 1),
        DEBUG_LINES(2, 2, 2),
        DEBUG_LINE_STRIP(2, 2, 1),
        TRIANGLES(3, 3, 3),
        TRIANGLE_STRIP(3, 3, 1),
        TRIANGLE_FAN(3, 3, 1),
        QUADS(4, 4, 4);

        public final int primitiveLength;
        public final int primitiveStride;
        final int minVertices;

        Mode(int minVertices, int primitiveLength, int primitiveStride) {
            this.minVertices = minVertices;
            this.primitiveLength = primitiveLength;
            this.primitiveStride = primitiveStride;
        }

        public int indexCount(int vertices) {
            return switch (this) {
                case LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN -> vertices;
                case LINES, QUADS -> vertices / 4 * 6;
            };
        }
    }
}
