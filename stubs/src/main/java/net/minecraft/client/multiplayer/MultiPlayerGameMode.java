// Stand-in for the game client: the local player's game mode.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    public enum Type { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    public Type type = Type.SURVIVAL;

    public boolean canHurtPlayer() {
        return type == Type.SURVIVAL || type == Type.ADVENTURE;
    }
}
