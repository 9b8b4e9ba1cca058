// Stand-in for the game client's HUD: each frame it shows the contextual bar that the context
// asks for (the locator bar while the connection tracks waypoints).
package net.minecraft.client.gui;

import com.mojang.datafixers.util.Pair;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.contextualbar.ContextualBar;

/**
 * Only the empty and locator bars exist here. The game also picks the experience or vehicle jump
 * bar.
 */
public class Hud {
    enum ContextualInfo { EMPTY, LOCATOR }

    private Map<ContextualInfo, Supplier<ContextualBar>> contextualInfoBars = new EnumMap<>(Map.of(
            ContextualInfo.EMPTY, () -> ContextualBar.EMPTY,
            ContextualInfo.LOCATOR, () -> g -> g.text(Minecraft.getInstance().font, "locator_bar",
                    g.guiWidth() / 2 - 33, g.guiHeight() - 29, 0xFFFFFFFF)));
    private Pair<ContextualInfo, ContextualBar> contextualInfoBar = Pair.of(ContextualInfo.EMPTY, ContextualBar.EMPTY);

    public void extractContextualBar(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        ContextualInfo want = mc.getConnection() != null && mc.getConnection().getWaypointManager().hasWaypoints()
                ? ContextualInfo.LOCATOR : ContextualInfo.EMPTY;
        if (contextualInfoBar.getFirst() != want) contextualInfoBar = Pair.of(want, contextualInfoBars.get(want).get());
        contextualInfoBar.getSecond().extractRenderState(g);
    }
}
