/*
 * Supplies a static hook taking a car, player and hand that ignores all three and always returns
 * null.
 */
package com.fennelio.polish;

import com.fennelio.entity.AbstractTrainCarEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public final class TurntableInteractionHooks {
    private TurntableInteractionHooks() {
    }

    public static InteractionResult tryUse(AbstractTrainCarEntity car, Player player, InteractionHand hand) {
        return null;
    }
}
