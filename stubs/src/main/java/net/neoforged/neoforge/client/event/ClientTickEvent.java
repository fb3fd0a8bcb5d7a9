// Stand-in for NeoForge (not the real game's code): only what the skilltree mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Before (Pre) / after (Post) each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {}

    public static class Pre extends ClientTickEvent {
        public Pre() {}
    }

    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
