// Stand-in for the game client's font: every character advances 6 px; lines are 9 px high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /**
     * Every code point is 6 px wide here. The game's font gives each glyph its own advance, so
     * real widths vary with the text.
     */
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
