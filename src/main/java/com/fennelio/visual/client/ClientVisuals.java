/*
 * Caches the latest snapshot per car UUID on the client, moving yaw and lift from the previously
 * shown values toward new ones over 200 ms. accept purges entries older than six seconds and caps
 * the map at 256. get returns a state only for a matching entity id within that same age.
 */
package com.fennelio.visual.client;

import com.fennelio.visual.AnimationMath;
import com.fennelio.visual.VisualSnapshot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ClientVisuals {
    private static final Map<UUID, State> STATES = new LinkedHashMap<>();
    private ClientVisuals() {}

    public static final class State {
        public VisualSnapshot value;
        private float fromYaw;
        private float fromLift;
        private long received;
        State(VisualSnapshot value, long now) {
            this.value = value; this.fromYaw = value.yaw(); this.fromLift = value.lift(); this.received = now;
        }
        public float yaw(long now) { return AnimationMath.yaw(fromYaw, value.yaw(), fraction(now)); }
        public float lift(long now) { return AnimationMath.blend(fromLift, value.lift(), fraction(now)); }
        public float recoil(long now) {
            // Cooldown drains one unit per 50 ms, and recoil is its square times 0.0018: 10 on
            // arrival gives 0.18, and 5 after 250 ms gives 0.045.
            float remaining = Math.max(0F, value.cooldown() - ((now - received) / 50_000_000F));
            return remaining * remaining * 0.0018F;
        }
        private float fraction(long now) { return (now - received) / 200_000_000F; }
    }

    public static void accept(VisualSnapshot value) {
        long now = System.nanoTime();
        STATES.entrySet().removeIf(entry -> now - entry.getValue().received > 6_000_000_000L);
        State current = STATES.get(value.uuid());
        // Starting from the currently shown values avoids a jump. A different entity id under the
        // same UUID is stored as a fresh state.
        if (current != null && current.value.entityId() == value.entityId()) {
            current.fromYaw = current.yaw(now);
            current.fromLift = current.lift(now);
            current.value = value;
            current.received = now;
            return;
        }
        // Insertion order makes the first key the oldest added, and the in-place updates above
        // never reorder it.
        if (STATES.size() >= 256) STATES.remove(STATES.keySet().iterator().next());
        STATES.put(value.uuid(), new State(value, now));
    }

    public static State get(UUID uuid, int entityId) {
        State state = STATES.get(uuid);
        return state != null && state.value.entityId() == entityId && System.nanoTime() - state.received <= 6_000_000_000L ? state : null;
    }
}
