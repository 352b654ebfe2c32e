/*
 * Renders AnimalCarEntity by handing NativeRailRenderer the FleetModels ANIMALS kind; this class
 * adds nothing beyond choosing that kind.
 */
package com.fennelio.expansion;

import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Renders the Animal Car in native train mode. */
public final class AnimalCarRenderer extends NativeRailRenderer<AnimalCarEntity> {
    public AnimalCarRenderer(EntityRendererProvider.Context context){
        super(context, FleetModels.Kind.ANIMALS);
    }
}
