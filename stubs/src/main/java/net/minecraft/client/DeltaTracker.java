// Stand-in for the game client: the part of a tick that has passed when a frame is drawn.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
