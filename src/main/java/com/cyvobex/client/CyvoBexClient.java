/*
 * Sets up the client side of the mod once at startup. It loads the settings and registers a key
 * that steps through saved view slots. It adds tick and world-render hooks and rebuilds the HUD.
 * Some vanilla HUD elements are wrapped so they draw only when a setting allows it, and the mod's
 * own panels are attached after the misc overlays. Every wrapper reads `CyvoBexConfig.get()` on
 * each frame, so a changed setting shows on the next frame without registering anything again.
 */
package com.cyvobex.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class CyvoBexClient implements ClientModInitializer {

    public static final String MOD_ID = "cyvobex";
    /**
     * Assigned in `onInitializeClient` and polled on every client tick. It has no default key, so
     * it does nothing until the player binds it.
     */
    private static KeyMapping nextViewKey;

    /**
     * Moves to the next used slot after the active one, wrapping around. For example, with slot 1
     * active and slots 0 and 3 used, it loads slot 3. It then writes the config to disk and
     * reports the new view in chat.
     */
    private static void switchToNextView(Minecraft mc) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        int next = cfg.nextUsedSlot();
        // A negative result means no slot holds data. The player can be null outside a world, so
        // each chat message is guarded.
        if (next < 0) {
            if (mc.player != null) mc.player.sendSystemMessage(Component.translatable("cyvobex.view.none"));
            return;
        }
        cfg.loadSlot(next);
        // Saving straight away keeps the switched view and the new `activeSlot` across a restart.
        cfg.save();
        String name = cfg.viewSlots.get(next).name;
        // An unnamed slot is shown as a translated label with a 1-based number, so slot index 2
        // appears as 3.
        if (name == null || name.isBlank()) name = Component.translatable("cyvobex.slots.slot", next + 1).getString();
        if (mc.player != null) mc.player.sendSystemMessage(Component.translatable("cyvobex.view.switched", name));
    }

    @Override
    public void onInitializeClient() {
        // Loading comes before every registration, so anything below that reads the config sees
        // the file's values from the first tick.
        CyvoBexConfig.load();
        ChatQuickCommands.register();
        PauseConfigButton.register();

        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(MOD_ID, "main"));
        // unbound by default (-1)
        nextViewKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.cyvobex.next_view", -1, category));
        // The loop drains every queued press, so two presses within one tick advance two slots.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            while (nextViewKey.consumeClick()) switchToNextView(mc);
        });
        ClientTickEvents.END_CLIENT_TICK.register(LocatorSuppressor::tick);
        LevelRenderEvents.BEFORE_GIZMOS.register(ArrowTrail::render);

        Identifier[] replaced = {
                VanillaHudElements.HEALTH_BAR, VanillaHudElements.FOOD_BAR,
                VanillaHudElements.ARMOR_BAR, VanillaHudElements.INFO_BAR,
                VanillaHudElements.EXPERIENCE_LEVEL, VanillaHudElements.AIR_BAR,
                VanillaHudElements.MOUNT_HEALTH
        };
        for (Identifier id : replaced) {
            // The check runs each frame rather than once at registration, so toggling
            // `hideVanillaBars` hides or restores these vanilla elements immediately.
            HudElementRegistry.replaceElement(id, original -> (graphics, tickCounter) -> {
                if (!CyvoBexConfig.get().hideVanillaBars) {
                    original.extractRenderState(graphics, tickCounter);
                }
            });
        }

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "status_panel"),
                (graphics, tickCounter) -> StatusPanel.render(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "info_panel"),
                (graphics, tickCounter) -> InfoPanel.render(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "effects_panel"),
                (graphics, tickCounter) -> EffectsPanel.render(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "jump_bar"),
                (graphics, tickCounter) -> ExtraBars.renderJump(graphics));
        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "mount_health"),
                (graphics, tickCounter) -> ExtraBars.renderMount(graphics));
        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "air_bar"),
                (graphics, tickCounter) -> ExtraBars.renderAir(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "equipment_panel"),
                (graphics, tickCounter) -> EquipmentPanel.render(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "mob_health"),
                (graphics, tickCounter) -> MobHealthPanel.render(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath(MOD_ID, "item_popup"),
                (graphics, tickCounter) -> ItemPopup.render(graphics));

        // Either the mod's hotbar or the vanilla hotbar is drawn, never both, depending on
        // `HotbarPanel.active`.
        HudElementRegistry.replaceElement(VanillaHudElements.HOTBAR,
                original -> (graphics, tickCounter) -> {
                    if (HotbarPanel.active(Minecraft.getInstance())) {
                        HotbarPanel.render(graphics);
                    } else {
                        original.extractRenderState(graphics, tickCounter);
                    }
                });

        // While the mod's item popup is on, the vanilla held-item tooltip is suppressed so the
        // item name is not shown twice.
        HudElementRegistry.replaceElement(VanillaHudElements.HELD_ITEM_TOOLTIP,
                original -> (graphics, tickCounter) -> {
                    if (!CyvoBexConfig.get().showItemPopup) {
                        original.extractRenderState(graphics, tickCounter);
                    }
                });

        // The vanilla effect icons are likewise hidden while the mod's effects panel is enabled.
        HudElementRegistry.replaceElement(VanillaHudElements.MOB_EFFECTS,
                original -> (graphics, tickCounter) -> {
                    if (!CyvoBexConfig.get().showEffectsPanel) {
                        original.extractRenderState(graphics, tickCounter);
                    }
                });
    }
}
