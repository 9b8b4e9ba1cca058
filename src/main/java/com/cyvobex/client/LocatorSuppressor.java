package com.cyvobex.client;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.contextualbar.ContextualBar;

/**
 * Hides the vanilla locator bar.
 *
 * While the option is on, the {@code LOCATOR} entry of the HUD's contextual
 * bar map is swapped for the no-op {@link ContextualBar#EMPTY}; when it is
 * turned off again the original supplier is put back. The swap only happens
 * when the option changes.
 */
public final class LocatorSuppressor {

    private static Field barsField;
    private static Field currentField;
    private static Object locatorKey;
    private static Object emptyKey;
    private static Supplier<ContextualBar> original;
    private static boolean suppressed;
    private static boolean failed;

    private LocatorSuppressor() {
    }

    public static void tick(Minecraft mc) {
        if (failed || mc.gui == null) {
            return;
        }
        boolean want = CyvoBexConfig.get().hideVanillaBars;
        // Work is done only when the option changes, not every tick.
        if (want == suppressed) {
            return;
        }
        try {
            Hud hud = mc.gui.hud;
            if (barsField == null) {
                // The reflection lookups are done once and cached; any failure sets failed, and
                // the feature turns off for the rest of the session.
                barsField = Hud.class.getDeclaredField("contextualInfoBars");
                barsField.setAccessible(true);
                currentField = Hud.class.getDeclaredField("contextualInfoBar");
                currentField.setAccessible(true);
                // Resolve the enum states of Hud$ContextualInfo by name.
                for (Object constant : Class.forName("net.minecraft.client.gui.Hud$ContextualInfo")
                        .getEnumConstants()) {
                    String name = ((Enum<?>) constant).name();
                    if (name.equals("LOCATOR")) {
                        locatorKey = constant;
                    }
                    if (name.equals("EMPTY")) {
                        emptyKey = constant;
                    }
                }
                if (locatorKey == null || emptyKey == null) {
                    throw new IllegalStateException("estados de barra no encontrados");
                }
            }

            @SuppressWarnings("unchecked")
            Map<Object, Supplier<ContextualBar>> map =
                    (Map<Object, Supplier<ContextualBar>>) barsField.get(hud);
            if (want) {
                // The vanilla supplier is saved before it is swapped out, so it can be put back
                // when the option is turned off.
                original = map.get(locatorKey);
                swap(hud, map, () -> ContextualBar.EMPTY);
            } else if (original != null) {
                swap(hud, map, original);
            }
            // Reset the currently shown bar so the change applies right away.
            currentField.set(hud, Pair.of(emptyKey, ContextualBar.EMPTY));

            suppressed = want;
        } catch (Throwable t) {
            failed = true;
            System.err.println("[cyvobex] No se pudo ocultar el localizador vanilla: " + t);
        }
    }

    private static void swap(Hud hud, Map<Object, Supplier<ContextualBar>> map,
                             Supplier<ContextualBar> bar) throws Exception {
        try {
            map.put(locatorKey, bar);
        } catch (UnsupportedOperationException immutable) {
            Map<Object, Supplier<ContextualBar>> copy = new HashMap<>(map);
            copy.put(locatorKey, bar);
            barsField.set(hud, copy);
        }
    }
}
