// Stand-in for the host (Forge): raw key input and key mappings triggered on the client.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) { this.key = key; this.action = action; }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }

    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final boolean attack;
        private boolean swingHand = true;

        /**
         * Takes the attack flag directly, where Forge's event is built from the button, key
         * mapping and hand.
         */
        public InteractionKeyMappingTriggered(boolean attack) { this.attack = attack; }

        public boolean isAttack() { return attack; }

        public void setSwingHand(boolean swing) { swingHand = swing; }

        public boolean shouldSwingHand() { return swingHand; }
    }
}
