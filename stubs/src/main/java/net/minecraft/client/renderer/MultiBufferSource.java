// Stand-in for net.minecraft.client.renderer.MultiBufferSource (not the real game's code): only what the skilltree mod uses.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Batches vertices per render type until endBatch; ending a batch "draws" it (nothing is shown). */
    class BufferSource implements MultiBufferSource {
        protected final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();
        private final List<RenderType> drawn = new ArrayList<>();
        private int drawnVertices;
        private final Set<RenderType> requested = new LinkedHashSet<>();

        /** Stand-in accessor: the render types asked for (clearable). */
        public Set<RenderType> stubRequestedTypes() { return requested; }

        public BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            requested.add(type);
            // Here builders pile up until endBatch, whereas the game ends the last shared batch
            // when another type without a fixed buffer is asked for.
            return startedBuilders.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }


        public void endBatch() {
            for (RenderType t : new ArrayList<>(startedBuilders.keySet())) endBatch(t);
        }

        public void endBatch(RenderType type) {
            BufferBuilder b = startedBuilders.remove(type);
            if (b == null) return;
            MeshData mesh = b.build();
            if (mesh != null) {
                drawn.add(type);
                drawnVertices += mesh.drawState().vertexCount();
                mesh.close();
            }
        }


    }
}
