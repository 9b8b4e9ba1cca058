/*
 * Lists the config's view slots as rows of widgets and edits them in place. init builds one row
 * per entry in cfg.viewSlots, and every action changes the shared CyvoBexConfig, saves it and
 * rebuilds the widgets so that their enabled states follow the new slot contents. Loads over a
 * dirty view, overwrites and deletes go through confirm first, which shows a ConfirmScreen and
 * then comes back to this same screen instance. extractRenderState places the active-slot marker
 * and the status line with the same row arithmetic as init. Leaving the screen saves the config
 * again.
 */
package com.cyvobex.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Named saved view slots.
 *
 * <p>Each row has an editable name and buttons to load, save, duplicate and
 * delete the slot. Loading over unsaved changes, overwriting a used slot and
 * deleting are confirmed with vanilla's {@link ConfirmScreen}. The last load
 * can be undone, and the active slot is marked along with whether the live
 * view differs from it.
 */
public class ViewSlotsScreen extends Screen {

    /**
     * Row pitch. Both init and extractRenderState place row i at 38 + i * ROW, so they must change
     * together; for example, slot index 2 sits at y 90 and its marker at 96.
     */
    private static final int ROW = 26;
    private final Screen parent;

    public ViewSlotsScreen(Screen parent) {
        super(Component.translatable("cyvobex.slots.title"));
        this.parent = parent;
    }

    private static Component t(String key) {
        return Component.translatable("cyvobex.slots." + key);
    }

    @Override
    protected void init() {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        int x = this.width / 2 - 170;
        int y = 38;

        for (int i = 0; i < cfg.viewSlots.size(); i++) {
            // A copy of the loop index that does not change, so each button's lambda keeps its own
            // slot.
            int idx = i;
            CyvoBexConfig.ViewSlot slot = cfg.viewSlots.get(i);
            boolean used = cfg.slotUsed(i);
            int ry = y + i * ROW;

            EditBox name = new EditBox(this.font, x, ry, 104, 20, t("name"));
            name.setMaxLength(20);
            name.setHint(Component.translatable("cyvobex.slots.slot", i + 1));
            name.setValue(slot.name);
            // Typing writes straight into the slot object; nothing reaches disk until a later
            // save.
            name.setResponder(v -> slot.name = v);
            addRenderableWidget(name);

            Button load = Button.builder(t("load"), b -> askLoad(idx))
                    .bounds(x + 108, ry, 52, 20).build();
            // Load, duplicate and delete are greyed out on an empty slot, and duplicate also needs
            // a free slot to copy into.
            load.active = used;
            addRenderableWidget(load);

            addRenderableWidget(Button.builder(t("save"), b -> askSave(idx))
                    .bounds(x + 164, ry, 66, 20).build());

            Button dup = Button.builder(t("duplicate"), b -> {
                cfg.duplicateSlot(idx);
                cfg.save();
                // rebuildWidgets runs init again, so the active flags and name fields show the
                // changed slots.
                this.rebuildWidgets();
            }).bounds(x + 234, ry, 58, 20).build();
            dup.active = used && cfg.hasEmptySlot();
            addRenderableWidget(dup);

            Button delete = Button.builder(Component.literal("✕"), b -> askDelete(idx))
                    .bounds(x + 296, ry, 20, 20).build();
            delete.active = used;
            addRenderableWidget(delete);
        }

        int by = this.height - 28;
        Button undo = Button.builder(t("undo_load"), b -> {
            cfg.undoLoad();
            cfg.save();
            this.rebuildWidgets();
        }).bounds(this.width / 2 - 154, by, 150, 20).build();
        // Only enabled while the config has a previous load to undo.
        undo.active = cfg.canUndoLoad();
        addRenderableWidget(undo);

        addRenderableWidget(Button.builder(t("done"), b -> onClose())
                .bounds(this.width / 2 + 4, by, 150, 20).build());
    }

    /**
     * The action and the save run only when the user answers yes. Either way control returns to
     * this instance, which keeps parent for onClose.
     */
    private void confirm(String key, Runnable after) {
        minecraft.setScreenAndShow(new ConfirmScreen(
                yes -> {
                    if (yes) {
                        after.run();
                        CyvoBexConfig.get().save();
                    }
                    minecraft.setScreenAndShow(this);
                },
                t(key + ".title"),
                t(key + ".message")));
    }

    private void askLoad(int i) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        // Asks for confirmation only when the live view differs from what is stored; otherwise it
        // loads at once.
        if (cfg.viewDirty()) confirm("load", () -> cfg.loadSlot(i));
        else {
            cfg.loadSlot(i);
            cfg.save();
            this.rebuildWidgets();
        }
    }

    private void askSave(int i) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        // Saving into an empty slot needs no confirmation; a used slot asks before overwriting.
        if (cfg.slotUsed(i)) confirm("overwrite", () -> cfg.saveSlot(i));
        else {
            cfg.saveSlot(i);
            cfg.save();
            this.rebuildWidgets();
        }
    }

    private void askDelete(int i) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        // Always asks; the button is already inactive for an empty slot.
        confirm("delete", () -> cfg.clearSlot(i));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        CyvoBexConfig cfg = CyvoBexConfig.get();
        int accent = cfg.accentColor();

        g.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        if (cfg.slotUsed(cfg.activeSlot)) {
            // Lines up with the row's top plus 6 and sits 9 px left of the name box.
            int y = 38 + cfg.activeSlot * ROW + 6;
            g.text(this.font, ">", this.width / 2 - 170 - 9, y, accent);
        }
        Component status;
        if (cfg.slotUsed(cfg.activeSlot)) {
            String n = cfg.viewSlots.get(cfg.activeSlot).name;
            if (n == null || n.isBlank()) {
                // A blank name falls back to the numbered label, so index 0 reads as slot 1, the
                // same label the name box uses as its hint.
                n = Component.translatable("cyvobex.slots.slot", cfg.activeSlot + 1).getString();
            }
            status = Component.translatable(cfg.viewDirty()
                    ? "cyvobex.slots.status.dirty"
                    : "cyvobex.slots.status.clean", n);
        } else {
            status = t(cfg.viewDirty() ? "status.none_dirty" : "status.none");
        }
        // Sits 2 px below the last row, amber while the view is dirty and grey otherwise.
        g.centeredText(this.font, status, this.width / 2,
                38 + cfg.viewSlots.size() * ROW + 2,
                cfg.viewDirty() ? 0xFFFFC060 : 0xFF9A9A9A);
    }

    @Override
    public void onClose() {
        CyvoBexConfig.get().save();
        this.minecraft.setScreenAndShow(parent);
    }

    @Override
    public void removed() {
        // Also saves when the screen is removed by any route other than onClose.
        CyvoBexConfig.get().save();
    }
}
