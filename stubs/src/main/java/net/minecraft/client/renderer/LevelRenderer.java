// Stand-in for the game client: the level renderer keeps the gizmos collected for the last frame.
package net.minecraft.client.renderer;

import net.minecraft.gizmos.Gizmos;

public class LevelRenderer {
    public Gizmos.TemporaryCollection lastGizmos;

    public Gizmos.TemporaryCollection collectPerFrameRenderThreadGizmos() {
        lastGizmos = Gizmos.open();
        return lastGizmos;
    }
}
