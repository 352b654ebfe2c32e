package com.fennelio.expansion;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Renders the Animal Car in native train mode. */
public final class AnimalCarRenderer extends NativeRailRenderer<AnimalCarEntity> {
    /**
     * The model kind is fixed to ANIMALS; everything else about drawing this car is inherited from
     * NativeRailRenderer.
     */
    public AnimalCarRenderer(EntityRendererProvider.Context context){
        super(context, FleetModels.Kind.ANIMALS);
    }
    /**
     * Passes every argument to the parent unchanged, so this car draws exactly as the parent does.
     */
    @Override public void m_7392_(AnimalCarEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Returns the parent's result unchanged.
     */
    @Override public ResourceLocation m_5478_(AnimalCarEntity entity) {
        return super.m_5478_(entity);
    }
}
