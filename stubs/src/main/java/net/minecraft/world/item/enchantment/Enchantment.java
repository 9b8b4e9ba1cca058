// Stand-in for the game client: an enchantment, known by its display name.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description) {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    // The name, followed by the level in roman numerals when above 1.
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        // Unlike the game, this stub never colours the name.
        MutableComponent c = enchantment.value().description().copy();
        if (level > 1) c.append(" " + (level <= ROMAN.length ? ROMAN[level - 1] : String.valueOf(level)));
        return c;
    }
}
