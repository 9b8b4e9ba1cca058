package com.cyvobex.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** ModMenu abre la config desde su pantalla de mods. */
public class ModMenuIntegration implements ModMenuApi {
    /**
     * Mod Menu's config button opens the settings screen with Mod Menu as parent.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return CyvoBexConfigScreen::new;
    }
}
