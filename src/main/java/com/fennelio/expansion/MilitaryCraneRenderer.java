/*
 * Renders Military or Crane cars through NativeRailRenderer, choosing the FleetModels kind from an
 * int flag.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Native renderer for Military and Crane Cars. */
public final class MilitaryCraneRenderer<T extends AbstractTrainCarEntity> extends NativeRailRenderer<T> {
    public static final int MILITARY = 0;
    public static final int CRANE = 1;
    public MilitaryCraneRenderer(EntityRendererProvider.Context context, int kind){
        // Any kind other than MILITARY selects the CRANE model, not just CRANE itself; for
        // example, 7 builds a crane renderer without error.
        super(context, kind == MILITARY ? FleetModels.Kind.MILITARY : FleetModels.Kind.CRANE);
    }
}
