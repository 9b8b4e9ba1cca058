// Stand-in for the game client: a named key binding; a press of its key queues a click.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final Category category;
    private int key;
    private int clicks;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** A key press: every mapping bound to this key gets a click. Unbound is -1. */
    public static void click(int key) {
        for (KeyMapping m : ALL) if (key != -1 && m.key == key) m.clicks++;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
