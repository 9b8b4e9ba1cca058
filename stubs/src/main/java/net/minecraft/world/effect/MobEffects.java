// Stand-in for the game client: the status effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SPEED = register("speed", true);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", true);
    public static final Holder<MobEffect> POISON = register("poison", false);
    public static final Holder<MobEffect> WITHER = register("wither", false);
    public static final Holder<MobEffect> HUNGER = register("hunger", false);

    /**
     * Effects here are only beneficial or harmful; the game also has neutral ones.
     */
    private static Holder<MobEffect> register(String name, boolean beneficial) {
        return new Holder.Direct<>(ResourceKey.create(Identifier.withDefaultNamespace(name)), new MobEffect(beneficial));
    }
}
