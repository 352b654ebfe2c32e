// Stand-in for the host (Minecraft 1.20.1): draws a block as the six faces of the unit cube.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final RenderType BLOCKS = new RenderType("solid");
    /** Each face: its normal, then four corners. */
    private static final float[][] FACES = {
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};

    /**
     * Unlike the host, which draws the state's baked model in its own render type, every visible
     * state becomes the same 24-vertex cube in one solid buffer.
     */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (state.m_60734_().m_7514_(state) == RenderShape.INVISIBLE) return;
        PoseStack.Pose last = pose.m_85850_();
        VertexConsumer out = buffers.m_6299_(BLOCKS);
        for (float[] face : FACES) {
            for (int corner = 0; corner < 4; corner++) {
                out.m_252986_(last.m_252922_(), face[3 + corner * 3], face[4 + corner * 3], face[5 + corner * 3])
                        .m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(corner == 1 || corner == 2 ? 1 : 0, corner >= 2 ? 1 : 0)
                        .m_86008_(overlay).m_85969_(light).m_252939_(last.m_252943_(), face[0], face[1], face[2]).m_5752_();
            }
        }
    }
}
