// Stand-in for Fabric API: level render events, fired by the stand-in client's frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<BeforeGizmos> BEFORE_GIZMOS = new Event<>();

    private LevelRenderEvents() {
    }

    public interface BeforeGizmos {
        void beforeGizmos(LevelRenderContext context);
    }
}
