// Stand-in for the game client: a widget with bounds, a message, and its hover and focus state.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    public boolean visible = true;
    protected int x, y, width, height;
    protected Component message;
    protected float alpha = 1f;
    private Tooltip tooltip;
    private boolean hovered, focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /**
     * The tooltip is only stored and never shown, whereas the game shows it while the widget is
     * hovered or focused.
     */
    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isHoveredOrFocused() {
        return hovered || focused;
    }

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** Draws the widget's box (unless fully transparent) and its message. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY);
        if (alpha <= 0f) return;
        int a = Math.round(alpha * 255) << 24;
        // Every widget kind gets this flat fill and centred text, whereas the game's widgets draw
        // their own sprites.
        g.fill(x, y, x + width, y + height, a | (active ? 0x505050 : 0x202020));
        var font = Minecraft.getInstance().font;
        g.text(font, message, x + (width - font.width(message)) / 2, y + (height - 8) / 2, a | (active ? 0xFFFFFF : 0xA0A0A0));
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public void onDrag(double mouseX, double mouseY, double dx, double dy) {
    }

    public void onRelease(double mouseX, double mouseY) {
    }

    public boolean keyPressed(int key) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }
}
