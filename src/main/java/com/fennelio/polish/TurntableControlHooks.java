/*
 * Decides where a player's turntable interaction goes, based on look direction. preInteract first
 * checks the fixed control spot beside the turntable and returns null on a hit. Otherwise it picks
 * the nearest train car near the turntable that the player is aiming at and forwards the
 * interaction to it. aimingAt is the shared test: a distance cap plus a minimum dot product.
 */
package com.fennelio.polish;

import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.expansion.TurntableEntity;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public final class TurntableControlHooks {
    private static final double CONTROL_X = 2.62D;
    private static final double CONTROL_Y = 1.19D;
    private static final double CONTROL_Z = 2.26D;
    /**
     * Squared cap, so targets more than 8 blocks from the eyes never count.
     */
    private static final double MAX_CONTROL_DISTANCE_SQ = 64.0D;
    /**
     * Cosine threshold: 0.982 allows about 11 degrees between the look and the target, while
     * TRAIN_DOT's 0.985 is tighter, about 10 degrees.
     */
    private static final double CONTROL_DOT = 0.982D;
    private static final double TRAIN_DOT = 0.985D;

    private TurntableControlHooks() {
    }

    public static InteractionResult preInteract(TurntableEntity turntable, Player player, InteractionHand hand) {
        if (turntable == null || player == null) {
            return InteractionResult.PASS;
        }

        if (aimingAt(turntable.m_20185_() + CONTROL_X, turntable.m_20186_() + CONTROL_Y, turntable.m_20189_() + CONTROL_Z, player, CONTROL_DOT, MAX_CONTROL_DISTANCE_SQ)) {
            // Null, not PASS, marks a hit on the control spot, distinct from the PASS returned
            // when nothing is aimed at.
            return null;
        }

        AbstractTrainCarEntity bestTrain = null;
        double bestDistance = Double.MAX_VALUE;
        List<AbstractTrainCarEntity> nearby = turntable.m_9236_()
            .m_45976_(AbstractTrainCarEntity.class, turntable.m_6921_().m_82400_(4.7D));
        for (AbstractTrainCarEntity train : nearby) {
            if (train == null || train == turntable) continue;
            double dx = train.m_20185_() - player.m_20185_();
            double dy = train.m_20186_() + 0.85D - (player.m_20186_() + 1.62D);
            double dz = train.m_20189_() - player.m_20189_();
            double distanceSq = dx * dx + dy * dy + dz * dz;
            // The cheap distance comparison runs first. Because bestDistance starts at
            // Double.MAX_VALUE, the first aimed-at car wins, and a later one replaces it only if
            // strictly closer.
            if (distanceSq < bestDistance
                && aimingAt(train.m_20185_(), train.m_20186_() + 0.85D, train.m_20189_(), player, TRAIN_DOT, MAX_CONTROL_DISTANCE_SQ)) {
                bestDistance = distanceSq;
                bestTrain = train;
            }
        }

        return bestTrain != null ? bestTrain.m_6096_(player, hand) : InteractionResult.PASS;
    }

    // True when the target lies within maxDistanceSq of the player's eyes and the look direction points at it.
    private static boolean aimingAt(double targetX, double targetY, double targetZ, Player player, double minDot, double maxDistanceSq) {
        double eyeX = player.m_20185_();
        double eyeY = player.m_20186_() + 1.62D;
        double eyeZ = player.m_20189_();
        double dx = targetX - eyeX;
        double dy = targetY - eyeY;
        double dz = targetZ - eyeZ;
        double distanceSq = dx * dx + dy * dy + dz * dz;
        // Rejecting a near-zero distance avoids dividing by zero when the vector is normalised
        // below.
        if (distanceSq < 1.0E-6D || distanceSq > maxDistanceSq) {
            return false;
        }
        double inverseLength = 1.0D / Math.sqrt(distanceSq);
        double toX = dx * inverseLength;
        double toY = dy * inverseLength;
        double toZ = dz * inverseLength;
        double yr = Math.toRadians(player.m_146908_());
        double pr = Math.toRadians(player.m_146909_());
        double lookX = -Math.sin(yr) * Math.cos(pr);
        double lookY = -Math.sin(pr);
        // Yaw 0 and pitch 0 give look (0,0,1), so a target straight ahead along +Z has dot 1.
        double lookZ = Math.cos(yr) * Math.cos(pr);
        double dot = lookX * toX + lookY * toY + lookZ * toZ;
        return dot >= minDot;
    }
}
