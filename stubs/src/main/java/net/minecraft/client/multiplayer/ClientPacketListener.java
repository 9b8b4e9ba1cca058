// Stand-in for the game client: the connection to a server.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.waypoints.ClientWaypointManager;

public class ClientPacketListener {
    public final Map<UUID, PlayerInfo> playerInfos = new HashMap<>();
    public final List<String> sentCommands = new ArrayList<>();
    private final ClientWaypointManager waypoints = new ClientWaypointManager();
    private final CommandDispatcher<Object> commands = new CommandDispatcher<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfos.get(id);
    }

    public ClientWaypointManager getWaypointManager() {
        return waypoints;
    }

    public CommandDispatcher<Object> getCommands() {
        return commands;
    }

    public void sendCommand(String command) {
        // This only records the command; the game sends it to the server.
        sentCommands.add(command);
    }
}
