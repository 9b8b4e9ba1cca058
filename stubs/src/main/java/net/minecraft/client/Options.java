// Stand-in for the game client: the player's options.
package net.minecraft.client;

public class Options {
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);

    public OptionInstance<AttackIndicatorStatus> attackIndicator() {
        return attackIndicator;
    }
}
