// Stand-in for Fabric API: what a level render event hands to its listeners.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.renderer.LevelRenderer;

public interface LevelRenderContext {
    LevelRenderer levelRenderer();
}
