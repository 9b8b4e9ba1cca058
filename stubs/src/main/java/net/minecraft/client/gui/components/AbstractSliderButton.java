// Stand-in for the game client: a slider whose value (0..1) follows the mouse x.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Arrow keys do nothing here, unlike the game's slider, which steps its value with left and right.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    private void setValueFromMouse(double mouseX) {
        double old = value;
        value = Math.max(0, Math.min(1, (mouseX - (x + 4)) / (width - 8)));
        if (value != old) applyValue();
        updateMessage();
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double dx, double dy) {
        setValueFromMouse(mouseX);
    }
}
