// Stand-in for Mod Menu: the "modmenu" entrypoint interface.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
