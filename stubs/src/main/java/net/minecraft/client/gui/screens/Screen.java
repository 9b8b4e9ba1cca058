// Stand-in for the game client's Screen: widgets, input routing and the per-screen events.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused, pressed;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the screen up at the GUI size, then fires ScreenEvents.AFTER_INIT. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        ScreenEvents.reset(this);
        rebuildWidgets();
        for (var l : ScreenEvents.AFTER_INIT.listeners()) l.afterInit(minecraft, this, width, height);
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        focused = pressed = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // A single fixed translucent fill is drawn, whereas the game's background depends on
        // whether a world is loaded.
        g.fill(0, 0, width, height, 0xA0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        for (var l : ScreenEvents.afterBackground(this).listeners()) l.afterBackground(this, g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : new ArrayList<>(widgets)) if (w.visible) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** The topmost visible, active widget under the pointer takes the click and the focus. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            AbstractWidget w = widgets.get(i);
            if (w.active && w.isMouseOver(event.x(), event.y())) {
                setFocused(w);
                pressed = w;
                w.onClick(event.x(), event.y());
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (pressed == null) return false;
        pressed.onDrag(event.x(), event.y(), dx, dy);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (pressed == null) return false;
        pressed.onRelease(event.x(), event.y());
        pressed = null;
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, whereas the game first asks shouldCloseOnEsc, which a screen
        // can override, and also moves focus with Tab and the arrow keys.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event.key());
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public void removed() {
    }
}
