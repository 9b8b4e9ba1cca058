package com.cyvobex.client;

import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Paginas de comandos rapidos: hasta tres bloques con su
 * propio nombre y su lista de comandos, para alternar packs enteros al
 * vuelo (p. ej. staff / eventos). Cada comando usa una etiqueta, el comando
 * (sin '/') y un modo: enviar al instante, o escribir en la caja de chat.
 *
 * Al editar un comando aparecen debajo sugerencias con los nombres de
 * comandos que expone el servidor (raiz del arbol de Brigadier), para
 * que quien no domine los comandos no tenga que memorizarlos.
 */
public class QuickCommandsScreen extends Screen {
    private static final int ROW = 22;
    private static final int CHIPS = 6;

    /** Lista usada cuando el servidor no expone su arbol de comandos. */
    private static final String[] COMMON = {"list", "tp", "gamemode", "kick", "ban",
            "pardon", "whitelist", "op", "time", "weather", "give", "say", "msg",
            "kill", "clear", "effect", "difficulty", "seed", "tps", "spawn",
            "home", "warp", "shop", "help"};

    private final Screen parent;
    private final List<EditBox> commandBoxes = new ArrayList<>();
    private final Button[] chips = new Button[CHIPS];
    private final String[] chipValues = new String[CHIPS];
    private EditBox activeBox;
    private String lastActiveValue = "";

    public QuickCommandsScreen(Screen parent) {
        super(Component.translatable("cyvobex.commands.title"));
        this.parent = parent;
    }

    private static Component t(String key) {
        return Component.translatable("cyvobex.commands." + key);
    }

    /** Nombre de pestana visible: el propio o el nombre por defecto numerado si viene vacio. */
    static String groupName(CyvoBexConfig.CommandGroup g, int index) {
        return g.name != null && !g.name.isBlank() ? g.name
                : Component.translatable("cyvobex.commands.group_default", index + 1).getString();
    }

    @Override
    protected void init() {
        commandBoxes.clear();
        activeBox = null;
        CyvoBexConfig cfg = CyvoBexConfig.get();
        // Content is 340px wide, centred with x as the left edge.
        int x = this.width / 2 - 170;

        // Fila de pestanas de paginas: al activo se le inhabilita el boton
        // (el boton activo es la propia pestana) y a la derecha va el "+"
        // hasta el limite de paginas.
        final int tabW = 84, tabGap = 3;
        int n = cfg.commandGroups.size();
        for (int i = 0; i < n; i++) {
            final int gi = i;
            Button tab = Button.builder(Component.literal(groupName(cfg.commandGroups.get(i), i)),
                            b -> {
                                cfg.activeCommandGroup = gi;
                                rebuildWidgets();
                            })
                    .bounds(x + i * (tabW + tabGap), 22, tabW, 18)
                    .build();
            tab.active = gi != cfg.activeCommandGroup;
            this.addRenderableWidget(tab);
        }
        // At most three groups, so "+" only appears below that.
        if (n < CyvoBexConfig.MAX_COMMAND_GROUPS) {
            this.addRenderableWidget(Button.builder(Component.literal("+"), b -> {
                cfg.commandGroups.add(new CyvoBexConfig.CommandGroup("", new ArrayList<>()));
                cfg.activeCommandGroup = cfg.commandGroups.size() - 1;
                rebuildWidgets();
            }).bounds(x + n * (tabW + tabGap), 22, 20, 18).build());
        }

        CyvoBexConfig.CommandGroup group = cfg.activeGroup();
        List<CyvoBexConfig.QuickCommand> list = group.commands;

        // Nombre de la pestana + borrarla (minimo una).
        EditBox groupBox = new EditBox(this.font, x, 44, 170, 18, t("group_name"));
        groupBox.setMaxLength(20);
        groupBox.setHint(t("group_name"));
        groupBox.setValue(group.name);
        groupBox.setResponder(v -> group.name = v);
        this.addRenderableWidget(groupBox);
        Button delete = Button.builder(t("group_delete"), b -> confirmDeleteGroup())
                .bounds(x + 174, 44, 92, 18).build();
        // Deleting is disabled with only one group left; confirmDeleteGroup checks this again.
        delete.active = cfg.commandGroups.size() > 1;
        this.addRenderableWidget(delete);

        // Añadir comando al bloque actual (hasta el maximo del bloque).
        Button add = Button.builder(t("add"), b -> {
            list.add(new CyvoBexConfig.QuickCommand("", "", true));
            rebuildWidgets();
        }).bounds(x + 270, 44, 70, 18).build();
        // At most six commands per group, which matches the number of chips.
        add.active = list.size() < CyvoBexConfig.MAX_QUICK_COMMANDS;
        this.addRenderableWidget(add);

        int y = 78;
        for (int i = 0; i < list.size(); i++) {
            CyvoBexConfig.QuickCommand q = list.get(i);
            int ry = y + i * ROW;

            EditBox label = new EditBox(this.font, x, ry, 80, 20, t("label"));
            label.setMaxLength(28);
            label.setHint(t("label"));
            label.setValue(q.label);
            label.setResponder(v -> q.label = v);
            this.addRenderableWidget(label);

            EditBox command = new EditBox(this.font, x + 84, ry, 130, 20, t("command"));
            command.setMaxLength(64);
            command.setHint(t("command"));
            command.setValue(q.command);
            command.setResponder(v -> {
                q.command = v;
                // Only the box holding suggestions refreshes chips while typing.
                if (command == activeBox) refreshChips();
            });
            this.addRenderableWidget(command);
            commandBoxes.add(command);

            Button mode = Button.builder(modeLabel(q), b -> {
                q.send = !q.send;
                b.setMessage(modeLabel(q));
            }).bounds(x + 218, ry, 80, 20).build();
            this.addRenderableWidget(mode);

            // Index captured for removal; the rebuild re-creates every row, so indices stay right.
            final int index = i;
            this.addRenderableWidget(Button.builder(Component.literal("\u2715"), b -> {
                list.remove(index);
                rebuildWidgets();
            }).bounds(x + 302, ry, 20, 20).build());
        }

        // Fila de sugerencias (se rellena sola al editar un comando).
        int chipY = this.height - 46, chipW = 52;
        for (int i = 0; i < CHIPS; i++) {
            final int ci = i;
            chips[i] = Button.builder(Component.empty(), b -> {
                        // Choosing a chip fires the box responder, which updates the command and
                        // the chips.
                        if (activeBox != null && chipValues[ci] != null) activeBox.setValue(chipValues[ci]);
                    })
                    .bounds(this.width / 2 - (CHIPS * (chipW + 2)) / 2 + i * (chipW + 2), chipY, chipW, 18)
                    .build();
            chips[i].visible = false;
            this.addRenderableWidget(chips[i]);
        }

        this.addRenderableWidget(Button.builder(t("done"), b -> onClose())
                .bounds(this.width / 2 - 100, this.height - 24, 200, 20).build());
    }

    /** Borrar el bloque activo, con confirmacion (requiere al menos uno). */
    private void confirmDeleteGroup() {
        CyvoBexConfig cfg = CyvoBexConfig.get();
        if (cfg.commandGroups.size() <= 1) return;
        minecraft.setScreenAndShow(new ConfirmScreen(yes -> {
            if (yes) {
                cfg.commandGroups.remove(cfg.activeCommandGroup);
                // Keeps the active index in range after removal, for example removing the last of
                // three moves to index 1.
                cfg.activeCommandGroup = Math.max(0, Math.min(cfg.commandGroups.size() - 1, cfg.activeCommandGroup));
                cfg.save();
            }
            // Returns here whether or not the deletion was confirmed; init rebuilds the tabs.
            minecraft.setScreenAndShow(this);
        }, t("group_delete.title"), t("group_delete.message")));
    }

    private static Component modeLabel(CyvoBexConfig.QuickCommand q) {
        return t(q.send ? "mode.send" : "mode.write");
    }

    /** Comandos del servidor (raiz del arbol de Brigadier), o la lista comun. */
    private List<String> knownCommands() {
        List<String> names = new ArrayList<>();
        if (minecraft != null && minecraft.getConnection() != null) {
            var root = minecraft.getConnection().getCommands().getRoot();
            for (CommandNode<?> node : root.getChildren()) names.add(node.getName());
            names.sort(String::compareTo);
        }
        // Falls back to the common list when there is no connection or the server exposes no
        // commands.
        if (names.isEmpty()) names.addAll(List.of(COMMON));
        return names;
    }

    /** Las sugerencias son para el primer termino (el nombre del comando). */
    private void refreshChips() {
        for (int i = 0; i < CHIPS; i++) {
            chipValues[i] = null;
            chips[i].visible = false;
        }
        if (activeBox == null) return;
        String typed = ChatQuickCommands.clean(activeBox.getValue()).toLowerCase(Locale.ROOT);
        // Once there is a space, no chips are shown.
        if (typed.contains(" ")) return; // ya hay un argumento: solo se sugiere el nombre del comando
        List<String> all = knownCommands();
        List<String> matches = new ArrayList<>();
        for (String n : all)
            if (n.toLowerCase(Locale.ROOT).startsWith(typed) && !n.equalsIgnoreCase(typed))
                matches.add(n);
        // Substring matches fill the remaining slots; for an empty input every command is already
        // a prefix match.
        if (!typed.isEmpty())
            for (String n : all)
                if (matches.size() < CHIPS && !matches.contains(n)
                        && n.toLowerCase(Locale.ROOT).contains(typed) && !n.equalsIgnoreCase(typed))
                    matches.add(n);
        for (int i = 0; i < CHIPS && i < matches.size(); i++) {
            chipValues[i] = matches.get(i);
            chips[i].setMessage(Component.literal(matches.get(i)));
            chips[i].visible = true;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        EditBox focused = null;
        // Focus is polled each frame, as focusing a box does not trigger the responder.
        for (EditBox b : commandBoxes) if (b.isFocused()) focused = b;
        if (focused != null && (focused != activeBox || !focused.getValue().equals(lastActiveValue))) {
            activeBox = focused;
            lastActiveValue = focused.getValue();
            refreshChips();
        }
        super.extractRenderState(g, mouseX, mouseY, delta);
        int a = CyvoBexConfig.get().accentColor();
        g.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        g.text(this.font, t("col.label"), this.width / 2 - 170, 67, a);
        g.text(this.font, t("col.command"), this.width / 2 - 86, 67, a);
        g.text(this.font, t("col.mode"), this.width / 2 + 48, 67, a);
        boolean anyChip = false;
        for (Button c : chips) anyChip |= c.visible;
        g.centeredText(this.font, anyChip ? t("suggestions") : t("hint"), this.width / 2,
                this.height - 58, anyChip ? a : 0xFF9A9A9A);
    }

    @Override
    public void onClose() {
        CyvoBexConfig.get().save();
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void removed() {
        // Also saves when closed some other way, such as replacing the screen.
        CyvoBexConfig.get().save();
    }
}
