// Stand-in for the game client's chat formatting codes.
package net.minecraft;

public enum ChatFormatting {
    WHITE, YELLOW, AQUA, LIGHT_PURPLE, RED, GRAY
}
