/*
 * Adds a panel of quick-command buttons to each chat screen when the config enables it. After the
 * screen initialises, a Panel creates one hidden button per command slot, plus a header button
 * when there is more than one command group. Its layout pass reads the active group from the
 * config, fills and positions the slots, and sizes the box. Two per-screen hooks then draw the box
 * behind the widgets and paint the labels over them. Clicking a button either sends its command or
 * reopens chat prefilled with it, and clicking the header switches to the next group and lays the
 * panel out again.
 */
package com.cyvobex.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Quick-command buttons seen when you open chat
 *
 * Commands with the `send` flag are sent at once; the others reopen chat prefilled with the
 * command and a trailing space so arguments can be typed.
 * With chatPanelCenter the panel sits near the middle of the screen, otherwise at the top.
 * With more than one command group, clicking the header cycles the group.
 */
public final class ChatQuickCommands {
    private static final int PAD = 4;
    private static final int BUTTON_H = 13;
    private static final int GAP = 3;
    private static final int TOP = 4;
    private static final int MIN_W = 38;     
    private static final int MAX_W = 58;     
    private static final int MIN_HEADER_W = 70; //GROUP HEADER BUTTON WIDTH LIMITS
    private static final int MAX_HEADER_W = 150;
    private static final float TEXT_SCALE = 0.8f;

    private ChatQuickCommands() {}

    // Up to 4 on one row; 5–6 in two rows of 3; more in a 4-wide grid.
    static int perRow(int count) {
        // A count of 0 still yields 1, so the divisions in layout never divide by zero. For 5
        // entries this gives 3 per row and 2 rows; for 7 it gives 4 per row and 2 rows.
        return count <= 4 ? Math.max(1, count) : count <= 6 ? 3 : 4;
    }

    public static void register() {
        // Runs after every screen init, so a new Panel is built each time chat opens or the window
        // is resized.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            CyvoBexConfig cfg = CyvoBexConfig.get();
            if (!(screen instanceof ChatScreen) || !cfg.showQuickCommands) return;

            Panel panel = new Panel(client, scaledWidth, scaledHeight);
            panel.layout();
            // Nothing is added when there are no usable commands and no header.
            if (!panel.show && !panel.hasHeader()) return;
            panel.addTo(screen);
            // The box is drawn after the background so the widgets sit on it, and the labels are
            // drawn after the chat input so they stay on top.
            ScreenEvents.afterBackground(screen).register((s, g, mx, my, td) -> panel.drawBox(g));
            ScreenEvents.afterExtract(screen).register((s, g, mx, my, td) -> panel.drawButtons(g));
        });
    }

    /** The panel box plus one real button per slot: up to six entries. */
    private static final class Panel {
        private final Minecraft client;
        private final Font font;
        private final int sw;
        private final int sh;
        /**
         * These four arrays are parallel and indexed by slot; layout rewrites them whenever the
         * group changes.
         */
        private final Button[] buttons = new Button[CyvoBexConfig.MAX_QUICK_COMMANDS];
        private final String[] labels = new String[CyvoBexConfig.MAX_QUICK_COMMANDS];
        private final String[] commands = new String[CyvoBexConfig.MAX_QUICK_COMMANDS];
        private final boolean[] send = new boolean[CyvoBexConfig.MAX_QUICK_COMMANDS];
        private final Button header;
        private String headerLabel = "";
        private int x, y;
        private int w;
        private int h;
        boolean show;

        Panel(Minecraft client, int sw, int sh) {
            this.client = client;
            this.font = client.font;
            this.sw = sw;
            this.sh = sh;
            for (int i = 0; i < buttons.length; i++) {
                // The click handler reads commands[idx] and send[idx] at click time, so a later
                // layout changes what a button runs without rebuilding it.
                int idx = i;
                Button b = Button.builder(Component.empty(),
                            btn -> run(client, commands[idx], send[idx]))
                    .bounds(0, 0, MIN_W, BUTTON_H).build();
                // Zero alpha hides the widget's own look while it still takes hover and clicks;
                // drawButton paints it instead.
                b.setAlpha(0.0f);
                b.visible = false;
                buttons[i] = b;
            }
            CyvoBexConfig cfg = CyvoBexConfig.get();
            if (cfg.commandGroups.size() > 1) {
                header = Button.builder(Component.empty(), btn -> nextGroup())
                    .bounds(0, 0, MIN_HEADER_W, BUTTON_H)
                    .tooltip(Tooltip.create(Component.translatable("cyvobex.chat.group_tooltip")))
                    .build();
                header.setAlpha(0.0f);
            } else {
                header = null;
            }
        }

        boolean hasHeader() {
            return header != null;
        }

        void addTo(Screen screen) {
            for (Button b : buttons) Screens.getWidgets(screen).add(b);
            if (header != null) Screens.getWidgets(screen).add(header);
        }

        private void nextGroup() {
            CyvoBexConfig cfg = CyvoBexConfig.get();
            // Wraps around, so with 3 groups the active index goes 2 to 0.
            cfg.activeCommandGroup = (cfg.activeCommandGroup + 1) % cfg.commandGroups.size();
            cfg.save();
            // Lays out again so the header label, the slot commands and the box size match the new
            // group.
            layout();
        }

        void layout() {
            CyvoBexConfig cfg = CyvoBexConfig.get();
            List<CyvoBexConfig.QuickCommand> entries = new ArrayList<>();
            // Entries whose command is empty after cleaning get no button.
            for (CyvoBexConfig.QuickCommand q : cfg.commands()) if (!clean(q.command).isEmpty()) entries.add(q);
            // Only six buttons exist, so entries past the sixth take no place in the layout.
            if (entries.size() > buttons.length) entries = entries.subList(0, buttons.length);
            int count = entries.size();
            // Size every button to the widest label of any entry 
            int buttonW = MIN_W;
            for (CyvoBexConfig.QuickCommand q : entries) {
                // A label 40 px wide scales to 32, plus 10 gives 42; the result is later capped at
                // MAX_W, where long labels scroll instead.
                buttonW = Math.max(buttonW, Math.round(font.width(labelOf(q)) * TEXT_SCALE) + 10);
            }
            buttonW = Math.min(buttonW, MAX_W);

            int perRow = perRow(count);
            // Ceiling division: 5 entries at 3 per row give (5 + 2) / 3 = 2 rows.
            int rows = count == 0 ? 0 : (count + perRow - 1) / perRow;
            int cols = Math.min(perRow, count);
            int inner = count == 0 ? 0 : cols * buttonW + (cols - 1) * GAP;
            int headerH = 0;
            if (header != null) {
                headerLabel = QuickCommandsScreen.groupName(cfg.activeGroup(), cfg.activeCommandGroup);
                int want = Math.round(font.width(headerLabel) * TEXT_SCALE) + PAD * 3 + 2;
                // The header can widen the box: its wanted width is clamped to the header limits,
                // and the box takes the wider of that and the button grid.
                inner = Math.max(inner, Math.max(MIN_HEADER_W, Math.min(MAX_HEADER_W, want)));
                // The gap below the header is added only when button rows follow it.
                headerH = BUTTON_H + (rows > 0 ? GAP : 0);
            }

            w = inner + PAD * 2;
            h = headerH + (rows > 0 ? rows * BUTTON_H + (rows - 1) * GAP : 0) + PAD * 2;
            x = (sw - w) / 2;
            // Centres the box at 43% of the screen height; with a height of 240 and h = 40 that is
            // 103.2 - 20, which rounds to 83.
            y = cfg.chatPanelCenter ? Math.round(sh * 0.43f - h / 2f) : TOP;
            show = count > 0 || header != null;
            if (header != null) {
                header.setX(x + PAD);
                header.setY(y + PAD);
                header.setWidth(inner);
            }

            for (int i = 0; i < buttons.length; i++) {
                Button b = buttons[i];
                // Unused slots are hidden and their command is cleared, so run returns without
                // acting.
                if (i >= count) {
                    b.visible = false;
                    commands[i] = null;
                    continue;
                }
                CyvoBexConfig.QuickCommand q = entries.get(i);
                int row = i / perRow;
                // A short last row is centred on its own: 5 entries at 3 per row leave 2 in row 1.
                int inRow = Math.min(perRow, count - row * perRow);
                int rowW = inRow * buttonW + (inRow - 1) * GAP;
                commands[i] = clean(q.command);
                send[i] = q.send;
                labels[i] = labelOf(q);
                b.visible = true;
                b.setX((sw - rowW) / 2 + (i % perRow) * (buttonW + GAP));
                b.setY(y + PAD + headerH + row * (BUTTON_H + GAP));
                b.setWidth(buttonW);
                b.setMessage(Component.literal(labels[i]));
                // The tooltip adds " ..." for commands that open chat for arguments instead of
                // sending.
                b.setTooltip(Tooltip.create(Component.literal("/" + commands[i] + (q.send ? "" : " ..."))));
            }
        }

        void drawBox(GuiGraphicsExtractor g) {
            if (show) Draw.card(g, x, y, w, h, CyvoBexConfig.get().accentColor(), CyvoBexConfig.get().opacityPercent);
        }

        /** After the chat input extracts so the rows stay visible above it. */
        void drawButtons(GuiGraphicsExtractor g) {
            CyvoBexConfig cfg = CyvoBexConfig.get();
            if (header != null) drawButton(g, font, header, headerLabel, cfg, true);
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].visible) drawButton(g, font, buttons[i], labels[i], cfg, false);
            }
        }
    }

    private static void drawButton(GuiGraphicsExtractor g, Font font, Button b, String label, CyvoBexConfig cfg, boolean isHeader) {
        int accent = cfg.accentColor();
        boolean hover = b.isHoveredOrFocused();
        int x = b.getX();
        int y = b.getY();
        int w = b.getWidth();
        int h = b.getHeight();
        Draw.buttonBox(g, x, y, w, h, hover, accent, cfg.opacityPercent);

        // Labels wider than the button scroll back and forth
        float tw = font.width(label) * TEXT_SCALE;
        float avail = w - PAD * 2;
        float offset = 0f;
        float textX = x + (w - tw) / 2f;
        // Only labels wider than the inner width scroll; they start at the left padding and move
        // by the marquee offset.
        if (tw > avail) { 
            textX = x + PAD;
            offset = marquee(tw - avail);
        }

        int color = hover ? 0xFFFFFFFF : (isHeader ? Draw.withAlpha(accent, 0xFF) : 0xFFE6E6E6);
        // Clips the label to the area inside the padding, so scrolled text never spills over the
        // button edges.
        g.enableScissor(x + PAD, y, x + w - PAD, y + h);
        g.pose().pushMatrix();
        // Centres the scaled line height vertically inside the button.
        g.pose().translate(textX - offset, y + (h - font.lineHeight * TEXT_SCALE) / 2f + 0.5f);
        g.pose().scale(TEXT_SCALE, TEXT_SCALE);
        g.text(font, label, 0, 0, color, true);
        g.pose().popMatrix();
        g.disableScissor();
    }

    /** Ping-pong scroll offset in [0, range]: pause, slide, pause, slide back. */
    private static float marquee(float range) {
        final double speed = 18.0;  // scroll rate in pixels per second
        final double pause = 0.8; // Pause at each end, in seconds
        double travel = range / speed;
        double cycle = 2 * (travel + pause);
        // With range 36, travel is 2 s and the cycle 5.6 s: 0 until 0.8 s, sliding until 2.8 s,
        // held at 36 until 3.6 s, then sliding back to 0 by 5.6 s.
        double t = (System.currentTimeMillis() / 1000.0) % cycle;
        if (t < pause) return 0f;
        if (t < pause + travel) return (float) ((t - pause) * speed);
        if (t < 2 * pause + travel) return range;
        return (float) (range - (t - 2 * pause - travel) * speed);
    }

    private static String labelOf(CyvoBexConfig.QuickCommand q) {
        // Falls back to the cleaned command when the label is null or blank.
        return q.label != null && !q.label.isBlank() ? q.label : clean(q.command);
    }

    public static String clean(String command) {
        if (command == null) return "";
        String c = command.trim();
        while (c.startsWith("/")) c = c.substring(1).trim();
        return c;
    }

    private static void run(Minecraft mc, String command, boolean send) {
        if (command == null || command.isEmpty()) return;
        if (send) {
            if (mc.getConnection() != null) {
                // The command is sent without a slash; with no connection the click does nothing.
                mc.getConnection().sendCommand(command);
            }
        } else {
            // The trailing space puts the cursor ready for the first argument.
            mc.setScreenAndShow(new ChatScreen("/" + command + " ", false));
        }
    }
}
