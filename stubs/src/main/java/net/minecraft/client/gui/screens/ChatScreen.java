// Stand-in for the game client's chat screen: an input line, prefilled with the initial text.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Enter sends nothing here. The game's chat screen sends the typed line.
 */
public class ChatScreen extends Screen {
    private final String initial;
    public EditBox input;

    public ChatScreen(String initial, boolean fromCommandKey) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 2, height - 14, width - 4, 12, Component.literal("Chat")));
        input.setMaxLength(256);
        input.setValue(initial);
        setFocused(input);
    }
}
