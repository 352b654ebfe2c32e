/*
 * Renders TrackLayerEntity by handing NativeRailRenderer the FleetModels LAYER kind; nothing else
 * is customised.
 */
package com.fennelio.expansion;

import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Renders the Track Layer in native train mode. */
public final class TrackLayerRenderer extends NativeRailRenderer<TrackLayerEntity> {
    public TrackLayerRenderer(EntityRendererProvider.Context context){
        super(context, FleetModels.Kind.LAYER);
    }
}
