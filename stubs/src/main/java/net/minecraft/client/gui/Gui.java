// Stand-in for the game client: the in-game GUI that owns the HUD.
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();
}
