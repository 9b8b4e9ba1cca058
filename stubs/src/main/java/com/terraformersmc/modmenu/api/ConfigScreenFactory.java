// Stand-in for Mod Menu: makes a mod's settings screen over Mod Menu's own.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
