/*
 * One renderer class serves four train kinds. The int passed to the constructor picks which
 * FleetModels kind goes to NativeRailRenderer, using the constants declared here.
 */
package com.fennelio.expansion;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.visual.FleetModels;
import com.fennelio.visual.client.NativeRailRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Native renderer for the expanded trains. */
public final class ExpansionTrainRenderer<T extends AbstractTrainCarEntity> extends NativeRailRenderer<T> {
    /**
     * These four values are the only accepted type arguments. For example, 2 (BORER) yields the
     * BORER model, while 4 makes the constructor throw IllegalArgumentException.
     */
    public static final int TANKER = 0;
    public static final int HEAVY = 1;
    public static final int BORER = 2;
    public static final int TURNTABLE = 3;

    public ExpansionTrainRenderer(EntityRendererProvider.Context context, int type){
        super(context, switch (type) {
            case TANKER -> FleetModels.Kind.TANKER;
            case HEAVY -> FleetModels.Kind.HEAVY;
            case BORER -> FleetModels.Kind.BORER;
            case TURNTABLE -> FleetModels.Kind.TURNTABLE;
            default -> throw new IllegalArgumentException("Unknown vehicle");
        });
    }
}
