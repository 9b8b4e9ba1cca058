// Stand-in for the game client: the six block faces / facings.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
