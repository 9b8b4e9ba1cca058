package com.cyvobex.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Tabbed settings screen: several per-category pages plus a final General page, switched by top buttons
 *  (only the active page's widgets exist). Switching rebuilds the screen, and every widget reads its value
 *  from the shared {@link CyvoBexConfig} on each init. */
public class CyvoBexConfigScreen extends Screen {

    private static final int COL_W = 150, ROW = 22, TABS = 5;
    // Index of the General page (kept last).
    private static final int GENERAL = TABS - 1;
    // Static, so the selected tab survives reopens and rebuilds.
    private static int currentTab = 0;

    private final Screen parent;

    public CyvoBexConfigScreen(Screen parent) {
        super(Component.translatable("cyvobex.config.title"));
        this.parent = parent;
    }

    private static Component t(String key) {
        return Component.translatable("cyvobex.config." + key);
    }

    private static Component onOff(boolean v) {
        return t(v ? "on" : "off");
    }

    @Override
    protected void init() {
        CyvoBexConfig c = CyvoBexConfig.get();
        // Only the upper bound is checked; a negative remembered tab would fall through to the
        // General page through the default branch.
        if (currentTab >= TABS) {
            currentTab = 0; // guard against an out-of-range remembered tab
        }
        int tabW = 76;
        for (int i = 0; i < TABS; i++) {
            final int tab = i;
            // Each button captures its own copy of the index in tab, since the loop variable i
            // cannot be captured by the lambda.
            Button b = Button.builder(t("tab." + i), x -> {
                currentTab = tab;
                rebuildWidgets();
            }).bounds(this.width / 2 - (TABS * tabW + (TABS - 1) * 4) / 2 + i * (tabW + 4), 28, tabW, 20)
                    .build();
            // The active tab's button is inert, so clicking it can never trigger a pointless
            // rebuild.
            b.active = (tab != currentTab); // disable the active tab, like a selected tab
            addRenderableWidget(b);
        }

        // Every tab lays its widgets out two per row into this single list (add = left column, then right).
        List<AbstractWidget> items = new ArrayList<>();
        // Switches are plain <caption: value> buttons; sliders show <caption: value unit> in the same
        // 20px button size, so both line up in the grid.
        switch (currentTab) {
            case 0 -> { // Avatar and bars
                items.add(toggle("side", () -> t(c.isRight() ? "side.right" : "side.left"),
                        () -> c.side = c.isRight() ? "LEFT" : "RIGHT"));
                items.add(toggle("head", () -> onOff(c.showHead), () -> c.showHead = !c.showHead));
                items.add(toggle("head3d", () -> onOff(c.head3d), () -> c.head3d = !c.head3d));
                items.add(slider("head3d_zoom", 50, 150, 5, "%", () -> c.head3dZoom, v -> c.head3dZoom = v));
                items.add(slider("head3d_height", -30, 30, 2, "", () -> c.head3dHeight, v -> c.head3dHeight = v));
                items.add(toggle("head_effects", () -> onOff(c.headEffects), () -> c.headEffects = !c.headEffects));
                items.add(toggle("numbers", () -> onOff(c.showNumbers), () -> c.showNumbers = !c.showNumbers));
                items.add(slider("bar_width", 60, 140, 5, " px", () -> c.barWidth, v -> c.barWidth = v));
            }
            case 1 -> { // Info panel and compass
                items.add(toggle("info", () -> onOff(c.showInfoPanel), () -> c.showInfoPanel = !c.showInfoPanel));
                items.add(toggle("info_style", () -> t("info_style." + c.infoStyle),
                        () -> c.infoStyle = (c.infoStyle + 1) % 3));
                items.add(toggle("fps", () -> onOff(c.showFps), () -> c.showFps = !c.showFps));
                items.add(toggle("coords", () -> onOff(c.showCoords), () -> c.showCoords = !c.showCoords));
                items.add(toggle("direction", () -> onOff(c.showDirection), () -> c.showDirection = !c.showDirection));
                items.add(toggle("compass_players", () -> onOff(c.compassPlayers),
                        () -> c.compassPlayers = !c.compassPlayers));
                items.add(toggle("compass_heads", () -> onOff(c.compassHeads),
                        () -> c.compassHeads = !c.compassHeads));
                items.add(slider("compass_range", 50, 1000, 50, " m", () -> c.compassRange, v -> c.compassRange = v));
                items.add(slider("compass_offset", 0, 100, 5, " %", () -> c.compassDropPercent,
                        v -> c.compassDropPercent = v));
            }
            case 2 -> { // Hotbar, equipment, effects and item popups
                items.add(toggle("hide_vanilla", () -> onOff(c.hideVanillaBars),
                        () -> c.hideVanillaBars = !c.hideVanillaBars));
                items.add(toggle("hotbar", () -> t("hotbar." + c.hotbarStyle),
                        () -> c.hotbarStyle = (c.hotbarStyle + 1) % 2));
                items.add(toggle("equipment", () -> t("equipment." + c.equipmentMode),
                        () -> c.equipmentMode = (c.equipmentMode + 1) % 3));
                items.add(toggle("effects", () -> onOff(c.showEffectsPanel),
                        () -> c.showEffectsPanel = !c.showEffectsPanel));
                items.add(toggle("item_popup", () -> onOff(c.showItemPopup),
                        () -> c.showItemPopup = !c.showItemPopup));
                items.add(slider("popup_seconds", 1, 6, 1, " s", () -> c.popupSeconds, v -> c.popupSeconds = v));
            }
            case 3 -> { // Mob health
                items.add(toggle("mob_health", () -> onOff(c.showMobHealth), () -> c.showMobHealth = !c.showMobHealth));
                items.add(slider("mob_distance", 4, 64, 2, " m", () -> c.mobDistance, v -> c.mobDistance = v));
                items.add(toggle("mob_hostile", () -> onOff(c.mobHostile), () -> c.mobHostile = !c.mobHostile));
                items.add(toggle("mob_passive", () -> onOff(c.mobPassive), () -> c.mobPassive = !c.mobPassive));
                items.add(toggle("mob_players", () -> onOff(c.mobPlayers), () -> c.mobPlayers = !c.mobPlayers));
            }
            default -> { // 4 = General
                // The label index is taken modulo the palette size, so an out-of-range stored
                // accent still shows a valid key instead of throwing.
                items.add(toggle("accent", () -> t("accent." + CyvoBexConfig.ACCENT_KEYS[Math.floorMod(c.accent, CyvoBexConfig.ACCENTS.length)]),
                        () -> c.accent = (c.accent + 1) % CyvoBexConfig.ACCENTS.length));
                items.add(slider("scale", 50, 150, 5, "%", () -> c.scalePercent, v -> c.scalePercent = v));
                items.add(slider("opacity", 0, 100, 5, "%", () -> c.opacityPercent, v -> c.opacityPercent = v));
                items.add(toggle("pause_button", () -> onOff(c.showPauseButton),
                        () -> c.showPauseButton = !c.showPauseButton));
                items.add(toggle("arrow_trail", () -> onOff(c.arrowTrail), () -> c.arrowTrail = !c.arrowTrail));
                // These navigation buttons pass this screen as parent, so returning from them runs
                // init again and rereads the config.
                items.add(Button.builder(t("edit_layout"),
                        b -> minecraft.setScreenAndShow(new HudEditorScreen(this))).size(COL_W, 20).build());
                items.add(toggle("quick", () -> onOff(c.showQuickCommands),
                        () -> c.showQuickCommands = !c.showQuickCommands));
                items.add(toggle("chat_position", () -> t(c.chatPanelCenter ? "chat_position.center" : "chat_position.top"),
                        () -> c.chatPanelCenter = !c.chatPanelCenter));
                items.add(Button.builder(t("edit_commands"),
                        b -> minecraft.setScreenAndShow(new QuickCommandsScreen(this))).size(COL_W, 20).build());
                items.add(Button.builder(t("view_slots"),
                        b -> minecraft.setScreenAndShow(new ViewSlotsScreen(this))).size(COL_W, 20).build());
            }
        }
        // Two per row: left column then right column.
        int left = this.width / 2 - COL_W - 5, right = this.width / 2 + 5;
        // Even indices go in the left column and odd in the right; a row is ROW (22px) high, so
        // item 5 lands on the right at y = 60 + 2*22 = 104.
        for (int i = 0; i < items.size(); i++) {
            AbstractWidget w = items.get(i);
            w.setX(i % 2 == 0 ? left : right);
            w.setY(60 + (i / 2) * ROW);
            addRenderableWidget(w);
        }

        // Full reset gets its own full-width row on the General page only, behind a confirmation.
        if (currentTab == GENERAL) {
            // The reset row sits at fixed y 178, which clears the five rows (60 to 170) that the
            // longest page fills.
            addRenderableWidget(Button.builder(
                            t("reset").copy().withStyle(ChatFormatting.RED),
                            b -> minecraft.setScreenAndShow(new ConfirmScreen(yes -> {
                                if (yes) {
                                    // Values are copied into the existing instance, so every
                                    // holder of CyvoBexConfig.get() sees the defaults without
                                    // swapping the object.
                                    c.copyFrom(CyvoBexConfig.defaults());
                                    CyvoBexConfig.previousView = null;
                                    CyvoBexConfig.previousSlot = -1;
                                    c.save();
                                }
                                // Both answers return to this same screen, and init then rebuilds
                                // its widgets from the reset values.
                                minecraft.setScreenAndShow(this);
                            }, t("reset.title").copy().withStyle(ChatFormatting.RED), t("reset.message"))))
                    .bounds(this.width / 2 - COL_W - 5, 178, COL_W * 2 + 10, 20)
                    .build());
        }

        // Bottom row: Done + Reset tab (the global Reset lives on the General page).
        int bw = 112, bw2 = 170, gap = 4;
        // Done and Reset tab are centred as a pair: 112 + 4 + 170 = 286px wide, starting 143px
        // left of the centre.
        int bx = this.width / 2 - (bw + bw2 + gap) / 2;
        addRenderableWidget(Button.builder(t("done"), b -> onClose())
                .bounds(bx, this.height - 28, bw, 20).build());
        addRenderableWidget(Button.builder(t("reset_tab"), b -> {
            // Resets only the current page's settings, and the rebuild then shows the new values.
            c.resetTab(currentTab);
            rebuildWidgets();
        }).bounds(bx + bw + gap, this.height - 28, bw2, 20).build());
    }

    /**
     * The caption is read again after the action, so the button text always matches the new value
     * without a screen rebuild.
     */
    private static Button toggle(String key, Supplier<Component> value, Runnable action) {
        return Button.builder(label(key, value.get()), b -> {
            action.run();
            b.setMessage(label(key, value.get()));
        }).size(COL_W, 20).build();
    }

    /** A drag slider labelled "Key: value unit" that snaps to {@code step}. */
    private static ConfigSlider slider(String key, int min, int max, int step, String unit,
                                       IntSupplier getter, IntConsumer setter) {
        // Each slider is sized to COL_W and 20px high, the same as a toggle, so the two mix freely
        // in the grid.
        return new ConfigSlider(COL_W, key, min, max, step, unit, getter, setter);
    }

    private static Component label(String key, Component value) {
        return t(key).copy().append(": ").append(value);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, this.width / 2, 12, 0xFFFFFFFF);
        // The warnings describe the Reset button on the General page, so they sit just under it.
        if (currentTab == GENERAL) {
            // This sits 4px under the 20px-high reset button placed at y 178; move both together.
            int y = 178 + 20 + 4;
            g.centeredText(font, t("reset.warn1"), this.width / 2, y, 0xFFB8B8B8);
            g.centeredText(font, t("reset.warn2"), this.width / 2, y + 10, 0xFFB8B8B8);
        }
    }

    @Override
    public void onClose() {
        // Saved both here and in removed(), since a screen can also be left without onClose being
        // called.
        CyvoBexConfig.get().save();
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void removed() {
        CyvoBexConfig.get().save();
    }

    /** Slider that always shows its current value with a fixed format and snaps to a step. Same 20px button
     *  size as the switches beside it. */
    private static final class ConfigSlider extends AbstractSliderButton {
        private final String key, unit;
        private final int min, max, step;
        private final IntConsumer setter;

        ConfigSlider(int w, String key, int min, int max, int step, String unit,
                     IntSupplier getter, IntConsumer setter) {
            // The slider position is normalised to 0..1 from the stored value; min and max must
            // differ or this divides by zero.
            super(0, 0, w, 20, Component.empty(), (double) (getter.getAsInt() - min) / (max - min));
            this.key = key;
            this.unit = unit;
            this.min = min;
            this.max = max;
            this.step = step;
            this.setter = setter;
            updateMessage();
        }

        /** Current integer value, snapped to step and clamped to [min,max]. */
        private int current() {
            // The position is first mapped to an integer, then snapped to the nearest step and
            // clamped. For compass_range (50..1000, step 50) a position of 0.26 gives 297, which
            // snaps to 300.
            int v = min + (int) Math.round(value * (max - min));
            // The snap counts from 0, not from min, so an odd min such as popup_seconds' 1 only
            // works because its step is 1.
            return Math.max(min, Math.min(max, Math.round((float) v / step) * step));
        }

        @Override
        protected void updateMessage() {
            setMessage(t(key).copy().append(": " + current() + unit));
        }

        @Override
        protected void applyValue() {
            // The setter writes into the live config during the drag; saving happens only when the
            // screen closes.
            setter.accept(current());
        }
    }
}
