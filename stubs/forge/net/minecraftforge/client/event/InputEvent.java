// Stand-in for Forge's InputEvent (not available here): a key press or release reaching the game.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) { this.key = key; this.action = action; }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }
}
