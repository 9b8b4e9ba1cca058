// Stand-in for the game client: a bar shown above the hotbar depending on context.
package net.minecraft.client.gui.contextualbar;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ContextualBar {
    ContextualBar EMPTY = g -> { };

    void extractRenderState(GuiGraphicsExtractor g);
}
