// Stand-in for the host (Minecraft 1.20.1): the base of an entity renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { f_114476_ = context.getEntityRenderDispatcher(); }

    public boolean m_5523_(T entity, Frustum frustum, double x, double y, double z) { return frustum.m_113029_(entity.m_6921_()); }

    /** The base draws nothing of its own; name tags are not drawn in the stand-in. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {}

    public abstract ResourceLocation m_5478_(T entity);
}
