// Stand-in for the host (Minecraft 1.20.1): hands out a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Keeps every finished vertex, placed by its pose, so a check can count and place what was drawn. */
    final class Recorder implements MultiBufferSource {
        public final List<Vertex> vertices = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                private Vector3f position;
                private int light;

                @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { position = pose.transformPosition(new Vector3f(x, y, z)); return this; }
                @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
                @Override public VertexConsumer m_7421_(float u, float v) { return this; }
                @Override public VertexConsumer m_86008_(int overlay) { return this; }
                @Override public VertexConsumer m_85969_(int packedLight) { light = packedLight; return this; }
                @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
                // Keeps only render type, transformed position and light; the host's buffers also
                // store colour, UV, overlay and normal.
                @Override public void m_5752_() { vertices.add(new Vertex(type, position, light)); }
            };
        }

        public record Vertex(RenderType type, Vector3f position, int light) {}
    }
}
