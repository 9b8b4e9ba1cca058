// Stand-in for the game client: the key type of an item data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
