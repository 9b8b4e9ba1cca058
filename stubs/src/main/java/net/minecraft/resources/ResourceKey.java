// Stand-in for the game client: a typed registry key wrapping an Identifier.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(Identifier identifier) { return new ResourceKey<>(identifier); }
}
