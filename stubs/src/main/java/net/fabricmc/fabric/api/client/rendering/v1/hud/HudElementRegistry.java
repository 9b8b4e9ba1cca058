// Stand-in for Fabric API: the HUD layers in draw order; each vanilla layer draws a marker
// text of its own id.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Identifier> IDS = new ArrayList<>();
    private static final Map<Identifier, HudElement> ELEMENTS = new HashMap<>();
    private static final Map<Identifier, Identifier> ANCHORS = new HashMap<>();

    static {
        for (Identifier id : VanillaHudElements.ORDER) {
            IDS.add(id);
            ELEMENTS.put(id, (g, t) -> g.text(Minecraft.getInstance().font, id.toString(), 0, 0, 0xFFFFFFFF));
        }
    }

    private HudElementRegistry() {
    }

    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        ELEMENTS.put(id, replacer.apply(ELEMENTS.get(id)));
    }

    public static void attachElementAfter(Identifier anchor, Identifier id, HudElement element) {
        int at = IDS.indexOf(anchor) + 1;
        while (at < IDS.size() && anchor.equals(ANCHORS.get(IDS.get(at)))) at++;
        IDS.add(at, id);
        ANCHORS.put(id, anchor);
        ELEMENTS.put(id, element);
    }

    /** Draws every layer in order; called by the stand-in client's frame. */
    public static void render(GuiGraphicsExtractor g, DeltaTracker tracker) {
        for (Identifier id : IDS) ELEMENTS.get(id).extractRenderState(g, tracker);
    }
}
