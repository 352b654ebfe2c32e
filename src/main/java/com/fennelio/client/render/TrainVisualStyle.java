/*
 * Selects which TrainRenderer builder draws each train car type.
 */
package com.fennelio.client.render;

public enum TrainVisualStyle {
    IRON_LOCOMOTIVE, WOODEN_PASSENGER, WOODEN_CARGO, IRON_CARGO
}
