package com.cyvobex.client;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Worn armor plus held item / free slots / arrows, shown in a layout chosen by
 * {@code equipmentMode} (0 = off, 1 = small armor column beside the status card,
 * otherwise two side columns flanking the hotbar).
 */
public final class EquipmentPanel {
    private EquipmentPanel() {}

    private static final EquipmentSlot[] ARMOR =
            {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /** Vanilla empty-armor-slot silhouettes, matched to ARMOR order. */
    private static final Identifier[] EMPTY_SLOT = {
            Identifier.withDefaultNamespace("container/slot/helmet"),
            Identifier.withDefaultNamespace("container/slot/chestplate"),
            Identifier.withDefaultNamespace("container/slot/leggings"),
            Identifier.withDefaultNamespace("container/slot/boots")
    };

    private static final int ICON = 16, ROW = 18, SMALL = 10, GAP = 4, MARGIN = 4;

    public static void render(GuiGraphicsExtractor g) {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || cfg.equipmentMode == 0) return;

        switch (cfg.equipmentMode) {
            case 1 -> top(g, mc, p, cfg);
            // Any mode other than 0 or 1 uses the side layout.
            default -> sides(g, mc, p, cfg);
        }
    }

    /** The four worn-armor slots in one small vertical column beside the status card
     *  (or against the screen edge when the status card is hidden). */
    private static void top(GuiGraphicsExtractor g, Minecraft mc, LocalPlayer p, CyvoBexConfig cfg) {
        float s = cfg.scalePercent / 100f;
        int pitch = SMALL;
        int contentW = pitch;
        int contentH = StatusPanel.height();
        int cx, cy;
        if (StatusPanel.isVisible(mc)) {
            int statusW = Math.round(StatusPanel.width(cfg) * s);
            cx = cfg.isRight() ? Math.round(g.guiWidth() - MARGIN - statusW - GAP - contentW * s)
                    : MARGIN + statusW + GAP;
            cy = MARGIN;
        } else { // no status card: sit on the free edge
            cx = cfg.isRight() ? Math.round(g.guiWidth() - MARGIN - contentW * s) : MARGIN;
            cy = MARGIN;
        }
        g.pose().pushMatrix();
        cx += PanelLayout.dx("equipment");
        cy += PanelLayout.dy("equipment");
        PanelLayout.record("equipment", cx, cy, Math.round(contentW * s), Math.round(contentH * s));
        g.pose().translate(cx, cy);
        g.pose().scale(s, s);
        // Centers the four 10px slots vertically against the status card's height; if the card is
        // shorter than 40, y goes negative and the column overhangs upward.
        int y = (contentH - pitch * ARMOR.length) / 2;
        for (int i = 0; i < ARMOR.length; i++) {
            icon(g, mc.font, p.getItemBySlot(ARMOR[i]), EMPTY_SLOT[i], 0, y + i * pitch, SMALL);
        }
        g.pose().popMatrix();
    }

    /** Two small columns flanking the hotbar — armor on the left (arrows under the chest),
     *  held item + a "free slots" chest under it on the right, clear of the attack indicator.
     *  The backdrop is drawn very faint so the game shows through. */
    private static void sides(GuiGraphicsExtractor g, Minecraft mc, LocalPlayer p, CyvoBexConfig cfg) {
        Font font = mc.font;
        // Backdrop alpha is 30 at 70% opacity and is capped at about 42 once opacity passes 100,
        // so it always stays faint.
        int bgC = Draw.withAlpha(cfg.accentColor(), Math.round(30 * Math.min(100, cfg.opacityPercent) / 70f));
        // The hotbar is 182 wide and centered, so its edges sit 91 either side of the middle.
        int hbL = g.guiWidth() / 2 - 91, hbR = g.guiWidth() / 2 + 91;
        int arrows = countArrows(p);
        int rows = arrows > 0 ? 3 : 2;

        // Left column: helmet, chestplate, arrows — left of the hotbar.
        int lx = hbL - ROW - 8 + PanelLayout.dx("equip_left");
        // The column grows upward from 24 above the bottom; a third row appears only when arrows
        // are carried.
        int ly = g.guiHeight() - 24 - rows * ROW + PanelLayout.dy("equip_left");
        PanelLayout.record("equip_left", lx - 2, ly, ROW + 2, rows * ROW);
        if (cfg.opacityPercent > 0) Draw.rounded(g, lx - 2, ly, ROW + 2, rows * ROW, bgC);
        icon(g, font, p.getItemBySlot(EquipmentSlot.HEAD), EMPTY_SLOT[0], lx, ly + 1, ICON);
        icon(g, font, p.getItemBySlot(EquipmentSlot.CHEST), EMPTY_SLOT[1], lx, ly + ROW + 1, ICON);
        if (arrows > 0) {
            counter(g, font, new ItemStack(Items.ARROW), String.valueOf(arrows), 0xFFFFFFFF,
                    lx, ly + ROW * 2 + 1);
        }

        // Right column: held item, leggings, boots, inventory free-slots — hotbar right edge,
        // shifted further out when the attack indicator sits on the hotbar.
        int rx = hbR + 8 + (mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR ? 24 : 0);
        rx += PanelLayout.dx("equip_right");
        int ry = g.guiHeight() - 3 - ROW * 4 + PanelLayout.dy("equip_right");
        PanelLayout.record("equip_right", rx - 2, ry, ROW + 2, ROW * 4);
        if (cfg.opacityPercent > 0) Draw.rounded(g, rx - 2, ry, ROW + 2, ROW * 4, bgC);
        ItemStack held = p.getMainHandItem();
        if (!held.isEmpty()) {
            g.item(held, rx, ry + 1);
            g.itemDecorations(font, held, rx, ry + 1);
        }
        icon(g, font, p.getItemBySlot(EquipmentSlot.LEGS), EMPTY_SLOT[2], rx, ry + ROW + 1, ICON);
        icon(g, font, p.getItemBySlot(EquipmentSlot.FEET), EMPTY_SLOT[3], rx, ry + ROW * 2 + 1, ICON);
        // The chest stack is created once on first use and reused on every later frame.
        if (chestIcon == null) chestIcon = new ItemStack(Items.CHEST);
        int free = freeSlots(p);
        // Free-slot count turns red at 2 or fewer, amber at 6 or fewer, and green otherwise.
        int numCol = free <= 2 ? 0xFFFF6B6B : free <= 6 ? 0xFFFFD166 : 0xFFB8F5B8;
        counter(g, font, chestIcon, String.valueOf(free), numCol, rx, ry + ROW * 3 + 1);
    }

    private static ItemStack chestIcon;

    /** Renders one slot at ({@code x},{@code y}) scaled to {@code size}; an empty slot instead
     *  draws the vanilla empty-slot silhouette so the columns keep their shape. */
    private static void icon(GuiGraphicsExtractor g, Font font, ItemStack stack, Identifier emptySprite,
                             int x, int y, int size) {
        // The scale is relative to a 16px item, so size 10 draws at 0.625.
        float sc = size / (float) ICON;
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(sc, sc);
        if (stack.isEmpty()) Sprites.blitTinted(g, emptySprite, 0, 0, ICON, ICON, 0x66FFFFFF);
        else { g.item(stack, 0, 0); g.itemDecorations(font, stack, 0, 0); }
        g.pose().popMatrix();
    }

    /** A compact inline item with a right-aligned count over its lower edge (arrows, free slots). */
    private static void counter(GuiGraphicsExtractor g, Font font, ItemStack icon, String text,
                                int color, int x, int y) {
        g.item(icon, x, y);
        int tw = font.width(text);
        // Count right-aligned to the icon, drawn over its lower part.
        g.text(font, text, x + ICON + 1 - tw, y + 9, color, true);
    }

    private static boolean isArrow(ItemStack s) {
        Item i = s.getItem();
        return i == Items.ARROW || i == Items.SPECTRAL_ARROW || i == Items.TIPPED_ARROW;
    }

    private static int countArrows(LocalPlayer p) {
        int n = 0;
        // Offhand arrows are added separately because only the non-equipment stacks are iterated
        // above.
        for (ItemStack s : p.getInventory().getNonEquipmentItems()) if (isArrow(s)) n += s.getCount();
        if (isArrow(p.getOffhandItem())) n += p.getOffhandItem().getCount();
        return n;
    }

    private static int freeSlots(LocalPlayer p) {
        int free = 0;
        for (ItemStack s : p.getInventory().getNonEquipmentItems()) if (s.isEmpty()) free++;
        return free;
    }
}
