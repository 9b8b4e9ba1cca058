// Stand-in for the game client: the waypoints the server tracks for this client.
package net.minecraft.client.waypoints;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.waypoints.TrackedWaypoint;

public class ClientWaypointManager {
    public final List<TrackedWaypoint> waypoints = new ArrayList<>();

    public void add(TrackedWaypoint waypoint) { waypoints.add(waypoint); }
    public boolean hasWaypoints() { return !waypoints.isEmpty(); }

    public void forEachWaypoint(Entity camera, Consumer<TrackedWaypoint> action) {
        waypoints.forEach(action);
    }
}
