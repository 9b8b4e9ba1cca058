// Stand-in for the game client: a reference to a (possibly registered) value.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    String getRegisteredName();

    // A value with its registry key; a null key means unregistered.
    record Direct<T>(ResourceKey<T> key, T value) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        public String getRegisteredName() { return key == null ? "[unregistered]" : key.identifier().toString(); }
    }
}
