// Stand-in for the game client: waypoint data; only the icon is used.
package net.minecraft.world.waypoints;

import java.util.Optional;

public interface Waypoint {
    class Icon {
        public Optional<Integer> color = Optional.empty(); // RGB
    }
}
