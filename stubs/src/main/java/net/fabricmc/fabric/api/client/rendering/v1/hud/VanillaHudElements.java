// Stand-in for Fabric API: the ids of the vanilla HUD layers.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

/**
 * Has fewer ids than Fabric API's class does. ORDER exists only here and sets the registry's draw
 * order.
 */
public final class VanillaHudElements {
    public static final Identifier MISC_OVERLAYS = Identifier.withDefaultNamespace("misc_overlays");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier ARMOR_BAR = Identifier.withDefaultNamespace("armor_bar");
    public static final Identifier HEALTH_BAR = Identifier.withDefaultNamespace("health_bar");
    public static final Identifier FOOD_BAR = Identifier.withDefaultNamespace("food_bar");
    public static final Identifier AIR_BAR = Identifier.withDefaultNamespace("air_bar");
    public static final Identifier MOUNT_HEALTH = Identifier.withDefaultNamespace("mount_health");
    public static final Identifier INFO_BAR = Identifier.withDefaultNamespace("info_bar");
    public static final Identifier EXPERIENCE_LEVEL = Identifier.withDefaultNamespace("experience_level");
    public static final Identifier HELD_ITEM_TOOLTIP = Identifier.withDefaultNamespace("held_item_tooltip");
    public static final Identifier MOB_EFFECTS = Identifier.withDefaultNamespace("mob_effects");

    static final Identifier[] ORDER = {MISC_OVERLAYS, HOTBAR, ARMOR_BAR, HEALTH_BAR, FOOD_BAR, AIR_BAR,
            MOUNT_HEALTH, INFO_BAR, EXPERIENCE_LEVEL, HELD_ITEM_TOOLTIP, MOB_EFFECTS};

    private VanillaHudElements() {
    }
}
