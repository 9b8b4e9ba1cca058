// Stand-in for the game client: what the server told about one player.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final PlayerSkin skin;

    public PlayerInfo(PlayerSkin skin) {
        this.skin = skin;
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
