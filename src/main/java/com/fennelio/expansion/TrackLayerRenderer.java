package com.fennelio.expansion;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders the Track Layer in native train mode. */
public final class TrackLayerRenderer extends NativeRailRenderer<TrackLayerEntity> {
    /**
     * The model kind is fixed to LAYER; drawing is inherited from NativeRailRenderer.
     */
    public TrackLayerRenderer(EntityRendererProvider.Context context){
        super(context, FleetModels.Kind.LAYER);
    }
    /**
     * Passes every argument to the parent unchanged.
     */
    @Override public void m_7392_(TrackLayerEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Returns the parent's result unchanged.
     */
    @Override public ResourceLocation m_5478_(TrackLayerEntity entity) {
        return super.m_5478_(entity);
    }
}
