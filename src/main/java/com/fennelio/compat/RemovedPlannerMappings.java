package com.fennelio.compat;

import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Ignores missing mappings for the removed rail planner so worlds that
 * still reference it don't report it as missing.
 */
public final class RemovedPlannerMappings {
    private RemovedPlannerMappings() {}

    /**
     * Tolerates null. Any key other than fennelio:rail_planner is left untouched.
     */
    public static void handle(MissingMappingsEvent.Mapping<?> mapping) {
        if (mapping == null) return;
        if ("fennelio:rail_planner".equals(String.valueOf(mapping.getKey()))) {
            mapping.ignore();
        }
    }
}
