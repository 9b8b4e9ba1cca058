// Stand-in for the game client: the player this client controls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.PlayerRideableJumping;

public class LocalPlayer extends AbstractClientPlayer {
    public final List<Component> chat = new ArrayList<>(); // system messages, oldest first
    public float jumpRidingScale;

    public void sendSystemMessage(Component message) { chat.add(message); }
    public float getJumpRidingScale() { return jumpRidingScale; }

    /**
     * There is no canJump check here, unlike the game.
     */
    public PlayerRideableJumping jumpableVehicle() {
        return vehicle instanceof PlayerRideableJumping j ? j : null;
    }
}
