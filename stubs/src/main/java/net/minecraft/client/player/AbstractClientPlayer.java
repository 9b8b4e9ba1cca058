// Stand-in for the game client: a player as seen by the client, with a skin.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public class AbstractClientPlayer extends Player {
    public PlayerSkin skin = new PlayerSkin(name);

    public PlayerSkin getSkin() { return skin; }
}
