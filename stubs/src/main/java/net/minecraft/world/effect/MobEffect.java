// Stand-in for the game client: a status effect type, beneficial or harmful.
package net.minecraft.world.effect;

public class MobEffect {
    public final boolean beneficial;

    public MobEffect(boolean beneficial) { this.beneficial = beneficial; }

    public boolean isBeneficial() { return beneficial; }
}
