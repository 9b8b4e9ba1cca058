// Stand-in for Fabric API: screen events; the per-screen ones are made anew at each init.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * AFTER_INIT is one shared event. The background and extract events for each screen are made on
 * first request, held weakly, and dropped by reset.
 */
public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<Screen, Event<AfterBackground>> BACKGROUND = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterExtract>> EXTRACT = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterBackground> afterBackground(Screen screen) {
        return BACKGROUND.computeIfAbsent(screen, s -> new Event<>());
    }

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return EXTRACT.computeIfAbsent(screen, s -> new Event<>());
    }

    /** Called by Screen when it is initialised: drops the listeners of the previous init. */
    public static void reset(Screen screen) {
        BACKGROUND.remove(screen);
        EXTRACT.remove(screen);
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterBackground {
        void afterBackground(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float tickDelta);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor g, int mouseX, int mouseY, float tickDelta);
    }
}
