/*
 * Holds every mod setting in one mutable singleton, stored as pretty-printed JSON in the Fabric
 * config directory. The "view" settings are the ones copied by `copyViewFrom`. They can be
 * snapshotted into six named slots, loaded back with a one-step undo, duplicated, cleared or
 * cycled. `load` replaces the singleton with the parsed file, clamps numeric ranges and normalises
 * lists through `ensureDefaults`, then writes the result back. Whether the view has unsaved
 * changes is found by comparing compact JSON of view-only snapshots.
 */
package com.cyvobex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;

public class CyvoBexConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Used only to build comparison strings in `viewJson`; the pretty `GSON` is used for the file.
     */
    private static final Gson COMPACT = new Gson();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("cyvobex.json");

    /**
     * Indexed by `accent` through `accentColor` and kept parallel to `ACCENT_KEYS`; both arrays
     * have six entries.
     */
    public static final int[] ACCENTS = {0xFF7CFC00, 0xFF4FC3F7, 0xFFFF5252, 0xFFB388FF, 0xFFFFC800, 0xFFEEEEEE};
    public static final String[] ACCENT_KEYS = {"green", "blue", "red", "purple", "gold", "white"};

    /**
     * Any value other than "LEFT" in any letter case, including null, counts as the right side in
     * `isRight`.
     */
    public String side = "LEFT";

    public boolean hideVanillaBars = true;

    public static class QuickCommand {
        public String label = "";
        public String command = "";
        public boolean send = true;

        public QuickCommand() {}

        public QuickCommand(String label, String command, boolean send) {
            this.label = label;
            this.command = command;
            this.send = send;
        }
    }

    public static class CommandGroup {
        public String name = "";
        public List<QuickCommand> commands = new ArrayList<>();

        public CommandGroup() {}

        public CommandGroup(String name, List<QuickCommand> commands) {
            this.name = name;
            this.commands = commands;
        }
    }

    /**
     * A slot with null `data` is empty. Filled slots hold a snapshot that carries only the view
     * fields.
     */
    public static class ViewSlot {
        public String name = "";
        public CyvoBexConfig data;
    }

    private static List<QuickCommand> defaultCommands() {
        List<QuickCommand> l = new ArrayList<>();
        l.add(new QuickCommand("Home", "home", true));
        l.add(new QuickCommand("Jugadores conectados", "list", true));
        return l;
    }

    public boolean showHead = true;
    public boolean head3d = false;
    public int head3dZoom = 100;
    public int head3dHeight = 0;
    public boolean showNumbers = true;
    public boolean headEffects = true;
    public int accent = 0;
    public int scalePercent = 65;
    public int opacityPercent = 70;
    public int barWidth = 65;

    public boolean showInfoPanel = true;
    public int infoStyle = 1;
    public boolean compassPlayers = true;
    public boolean compassHeads = true;
    public int compassRange = 300;
    public int compassOffsetY = 0;
    public int compassDropPercent = 0;
    public boolean showFps = true;
    public boolean showCoords = true;
    public boolean showDirection = true;

    /**
     * Each value array is cloned whenever a view is copied, so editing an offset never changes a
     * stored slot snapshot.
     */
    public Map<String, int[]> panelOffsets = new HashMap<>();

    public boolean showQuickCommands = true;
    public boolean showPauseButton = true;
    public boolean arrowTrail = false;
    public boolean chatPanelCenter = true;

    public boolean showItemPopup = true;
    public int popupSeconds = 3;

    public boolean showEffectsPanel = true;

    public int equipmentMode = 2;
    public int hotbarStyle = 0;

    public boolean showMobHealth = true;
    public int mobDistance = 20;
    public boolean mobHostile = true;
    public boolean mobPassive = true;
    public boolean mobPlayers = false;

    public static final int MAX_QUICK_COMMANDS = 6;
    public static final int MAX_COMMAND_GROUPS = 3;
    public static final int VIEW_SLOTS = 6;

    public List<CommandGroup> commandGroups;
    public int activeCommandGroup = 0;
    /**
     * Legacy flat command list. It is read only by the migration in `ensureDefaults` and then set
     * to null; Gson skips null fields by default, so the old key drops out on the next save.
     */
    public List<QuickCommand> quickCommands;

    public List<ViewSlot> viewSlots;
    public int activeSlot = -1;
    /**
     * Static fields are not serialized by Gson, so the undo point lives only in memory and is
     * shared by every instance.
     */
    public static CyvoBexConfig previousView;
    public static int previousSlot = -1;

    /**
     * Filled with defaults up front, so `get()` returns a usable config even before `load` runs or
     * when reading the file fails.
     */
    private static CyvoBexConfig instance = new CyvoBexConfig();

    static {
        instance.ensureDefaults();
    }

    public static CyvoBexConfig get() {
        return instance;
    }

    public static CyvoBexConfig defaults() {
        CyvoBexConfig c = new CyvoBexConfig();
        c.ensureDefaults();
        return c;
    }

    public boolean isRight() {
        return !"LEFT".equalsIgnoreCase(side);
    }

    /**
     * `floorMod` keeps the index in range for any stored value; for example, an `accent` of -1
     * picks the last colour.
     */
    public int accentColor() {
        return ACCENTS[Math.floorMod(accent, ACCENTS.length)];
    }

    public CommandGroup activeGroup() {
        // This needs at least one group, which `ensureDefaults` guarantees; an out-of-range index
        // wraps instead of throwing.
        return commandGroups.get(Math.floorMod(activeCommandGroup, commandGroups.size()));
    }

    public List<QuickCommand> commands() {
        return activeGroup().commands;
    }

    /**
     * Copies every view setting but leaves command groups, view slots and `activeSlot` alone.
     * `panelOffsets` is rebuilt with cloned arrays rather than shared.
     */
    public void copyViewFrom(CyvoBexConfig o) {
        side = o.side;
        hideVanillaBars = o.hideVanillaBars;
        showHead = o.showHead;
        head3d = o.head3d;
        head3dZoom = o.head3dZoom;
        head3dHeight = o.head3dHeight;
        showNumbers = o.showNumbers;
        headEffects = o.headEffects;
        accent = o.accent;
        scalePercent = o.scalePercent;
        opacityPercent = o.opacityPercent;
        barWidth = o.barWidth;
        showInfoPanel = o.showInfoPanel;
        infoStyle = o.infoStyle;
        compassPlayers = o.compassPlayers;
        compassHeads = o.compassHeads;
        compassRange = o.compassRange;
        compassOffsetY = o.compassOffsetY;
        compassDropPercent = o.compassDropPercent;
        showFps = o.showFps;
        showCoords = o.showCoords;
        showDirection = o.showDirection;
        panelOffsets = new HashMap<>();
        if (o.panelOffsets != null) {
            for (Map.Entry<String, int[]> e : o.panelOffsets.entrySet()) {
                panelOffsets.put(e.getKey(), e.getValue().clone());
            }
        }
        showQuickCommands = o.showQuickCommands;
        showPauseButton = o.showPauseButton;
        arrowTrail = o.arrowTrail;
        chatPanelCenter = o.chatPanelCenter;
        showItemPopup = o.showItemPopup;
        popupSeconds = o.popupSeconds;
        showEffectsPanel = o.showEffectsPanel;
        equipmentMode = o.equipmentMode;
        hotbarStyle = o.hotbarStyle;
        showMobHealth = o.showMobHealth;
        mobDistance = o.mobDistance;
        mobHostile = o.mobHostile;
        mobPassive = o.mobPassive;
        mobPlayers = o.mobPlayers;
    }

    /**
     * Deep copy: commands and slot snapshots are rebuilt as new objects, then `ensureDefaults`
     * restores the slot count and index bounds.
     */
    public void copyFrom(CyvoBexConfig o) {
        copyViewFrom(o);
        commandGroups = new ArrayList<>();
        if (o.commandGroups != null) {
            for (CommandGroup g : o.commandGroups) {
                List<QuickCommand> list = new ArrayList<>();
                for (QuickCommand q : g.commands) {
                    list.add(new QuickCommand(q.label, q.command, q.send));
                }
                commandGroups.add(new CommandGroup(g.name, list));
            }
        }
        activeCommandGroup = o.activeCommandGroup;
        viewSlots = new ArrayList<>();
        if (o.viewSlots != null) {
            for (ViewSlot s : o.viewSlots) {
                ViewSlot c = new ViewSlot();
                c.name = s.name;
                c.data = s.data == null ? null : s.data.snapshotView();
                viewSlots.add(c);
            }
        }
        activeSlot = o.activeSlot;
        ensureDefaults();
    }

    /**
     * A fresh instance skips `ensureDefaults`, so its lists stay null and Gson leaves them out of
     * the JSON. Only the view fields, plus the default index fields, are left to compare or store.
     */
    public CyvoBexConfig snapshotView() {
        CyvoBexConfig s = new CyvoBexConfig();
        s.copyViewFrom(this);
        // sorted keys so the JSON form is stable for comparison
        s.panelOffsets = new TreeMap<>(s.panelOffsets);
        return s;
    }

    private static String viewJson(CyvoBexConfig c) {
        return COMPACT.toJson(c.snapshotView());
    }

    /**
     * Out-of-range indexes, including the "no slot" value -1, count as unused.
     */
    public boolean slotUsed(int i) {
        return i >= 0 && i < viewSlots.size() && viewSlots.get(i).data != null;
    }

    public boolean hasEmptySlot() {
        for (int i = 0; i < viewSlots.size(); i++) {
            if (!slotUsed(i)) return true;
        }
        return false;
    }

    /**
     * Compares against the active slot's stored view, or against a default config when no used
     * slot is active. For example, with no active slot, raising `scalePercent` from 65 to 80 makes
     * this return true.
     */
    public boolean viewDirty() {
        String now = viewJson(this);
        if (slotUsed(activeSlot)) return !now.equals(viewJson(viewSlots.get(activeSlot).data));
        return !now.equals(viewJson(new CyvoBexConfig()));
    }

    /**
     * Overwrites the slot's view and makes it active; the slot's name is kept.
     */
    public void saveSlot(int i) {
        viewSlots.get(i).data = snapshotView();
        activeSlot = i;
    }

    /**
     * An empty slot is ignored. Otherwise the current view becomes the undo point, replacing any
     * earlier one, so only the most recent load can be undone.
     */
    public void loadSlot(int i) {
        if (!slotUsed(i)) return;
        previousView = snapshotView();
        previousSlot = activeSlot;
        copyViewFrom(viewSlots.get(i).data);
        activeSlot = i;
    }

    public boolean canUndoLoad() {
        return previousView != null;
    }

    /**
     * The undo point is cleared after use, so a second call does nothing until another load.
     */
    public void undoLoad() {
        if (previousView == null) return;
        copyViewFrom(previousView);
        activeSlot = previousSlot;
        previousView = null;
        previousSlot = -1;
    }

    /**
     * The active index is dropped when its slot is cleared, so `activeSlot` never points at an
     * empty slot.
     */
    public void clearSlot(int i) {
        ViewSlot s = viewSlots.get(i);
        s.data = null;
        s.name = "";
        if (activeSlot == i) activeSlot = -1;
    }

    /**
     * Copies into the first empty slot in index order and returns that index. It returns -1 when
     * the source is empty or no slot is free, and the active slot stays the same.
     */
    public int duplicateSlot(int i) {
        if (!slotUsed(i)) return -1;
        for (int j = 0; j < viewSlots.size(); j++) {
            if (!slotUsed(j)) {
                ViewSlot from = viewSlots.get(i);
                ViewSlot to = viewSlots.get(j);
                to.data = from.data.snapshotView();
                String base = from.name == null ? "" : from.name;
                // Names are cut to 14 characters before the suffix, so "ABCDEFGHIJKLMNOPQR"
                // becomes "ABCDEFGHIJKLMN (2)". A blank name stays blank.
                to.name = base.isBlank() ? "" : (base.length() > 14 ? base.substring(0, 14) : base) + " (2)";
                return j;
            }
        }
        return -1;
    }

    /**
     * Steps run from 1 to size, so the active slot itself is checked last. For example, with slot
     * 2 active and slots 0 and 2 used, the checks go 3, 4, 5, 0 and return 0. With `activeSlot` at
     * -1 the search starts at slot 0.
     */
    public int nextUsedSlot() {
        for (int k = 1; k <= viewSlots.size(); k++) {
            int j = Math.floorMod(activeSlot + k, viewSlots.size());
            if (slotUsed(j)) return j;
        }
        return -1;
    }

    public void resetTab(int tab) {
        // A fresh instance supplies the field initializer values, so a reset matches a new
        // install. Tabs 0 to 3 reset their own groups, and any other number resets the general
        // settings.
        CyvoBexConfig d = new CyvoBexConfig();
        switch (tab) {
            case 0 -> {
                side = d.side;
                showHead = d.showHead;
                head3d = d.head3d;
                head3dZoom = d.head3dZoom;
                head3dHeight = d.head3dHeight;
                headEffects = d.headEffects;
                showNumbers = d.showNumbers;
                barWidth = d.barWidth;
            }
            case 1 -> {
                showInfoPanel = d.showInfoPanel;
                infoStyle = d.infoStyle;
                showFps = d.showFps;
                showCoords = d.showCoords;
                showDirection = d.showDirection;
                compassPlayers = d.compassPlayers;
                compassHeads = d.compassHeads;
                compassRange = d.compassRange;
                compassOffsetY = d.compassOffsetY;
                compassDropPercent = d.compassDropPercent;
            }
            case 2 -> {
                hideVanillaBars = d.hideVanillaBars;
                hotbarStyle = d.hotbarStyle;
                equipmentMode = d.equipmentMode;
                showEffectsPanel = d.showEffectsPanel;
                showItemPopup = d.showItemPopup;
                popupSeconds = d.popupSeconds;
            }
            case 3 -> {
                showMobHealth = d.showMobHealth;
                mobDistance = d.mobDistance;
                mobHostile = d.mobHostile;
                mobPassive = d.mobPassive;
                mobPlayers = d.mobPlayers;
            }
            default -> {
                accent = d.accent;
                scalePercent = d.scalePercent;
                opacityPercent = d.opacityPercent;
                arrowTrail = d.arrowTrail;
                showPauseButton = d.showPauseButton;
                showQuickCommands = d.showQuickCommands;
                chatPanelCenter = d.chatPanelCenter;
            }
        }
    }

    /**
     * Normalises a config after it is built, copied or parsed. Groups are limited to 3 with at
     * most 6 commands each. Null names and lists are replaced, the view slots are padded or cut to
     * exactly 6, and both active indexes are pulled back into range.
     */
    public void ensureDefaults() {
        if (commandGroups == null || commandGroups.isEmpty()) {
            // migrate the legacy flat command list into the first group
            commandGroups = new ArrayList<>();
            commandGroups.add(new CommandGroup("Principal", quickCommands != null ? quickCommands : defaultCommands()));
        }
        quickCommands = null;
        while (commandGroups.size() > MAX_COMMAND_GROUPS) commandGroups.remove(commandGroups.size() - 1);
        for (CommandGroup g : commandGroups) {
            if (g.name == null) g.name = "";
            if (g.commands == null) g.commands = new ArrayList<>();
            while (g.commands.size() > MAX_QUICK_COMMANDS) g.commands.remove(g.commands.size() - 1);
        }
        // Clamped rather than wrapped; for example, a stored group index of 5 with two groups
        // becomes 1.
        activeCommandGroup = Math.max(0, Math.min(commandGroups.size() - 1, activeCommandGroup));
        if (viewSlots == null) viewSlots = new ArrayList<>();
        while (viewSlots.size() < VIEW_SLOTS) viewSlots.add(new ViewSlot());
        while (viewSlots.size() > VIEW_SLOTS) viewSlots.remove(viewSlots.size() - 1);
        for (int i = 0; i < viewSlots.size(); i++) {
            if (viewSlots.get(i) == null) viewSlots.set(i, new ViewSlot());
            if (viewSlots.get(i).name == null) viewSlots.get(i).name = "";
        }
        // Any index that does not point at a used slot resets to -1, so a stale active slot cannot
        // survive a reload.
        if (activeSlot < -1 || activeSlot >= VIEW_SLOTS || !slotUsed(activeSlot)) activeSlot = -1;
        if (panelOffsets == null) panelOffsets = new HashMap<>();
    }

    /**
     * Gson builds the object through the no-argument constructor, so keys missing from the file
     * keep their field defaults. A missing file leaves the defaults in place, and they are then
     * written out.
     */
    public static void load() {
        try {
            if (Files.exists(FILE)) {
                CyvoBexConfig loaded = GSON.fromJson(Files.readString(FILE), CyvoBexConfig.class);
                // A file that parses to null keeps the current instance; on any read or parse
                // error the current settings stay in place and the file is not written over.
                if (loaded != null) instance = loaded;
            }
        } catch (Exception e) {
            System.err.println("[cyvobex] No se pudo leer la config: " + e);
            return;
        }
        // Hand-edited values are forced into the ranges the rest of the code works with; for
        // example, a `scalePercent` of 200 becomes 150.
        instance.scalePercent = Math.max(50, Math.min(150, instance.scalePercent));
        instance.opacityPercent = Math.max(0, Math.min(100, instance.opacityPercent));
        instance.barWidth = Math.max(60, Math.min(140, instance.barWidth));
        instance.equipmentMode = Math.max(0, Math.min(2, instance.equipmentMode));
        instance.mobDistance = Math.max(4, Math.min(64, instance.mobDistance));
        instance.infoStyle = Math.max(0, Math.min(2, instance.infoStyle));
        instance.head3dZoom = Math.max(50, Math.min(150, instance.head3dZoom));
        instance.head3dHeight = Math.max(-30, Math.min(30, instance.head3dHeight));
        instance.compassRange = Math.max(50, Math.min(1000, instance.compassRange));
        instance.compassOffsetY = Math.max(0, Math.min(60, instance.compassOffsetY));
        instance.compassDropPercent = Math.max(0, Math.min(100, instance.compassDropPercent));
        instance.hotbarStyle = Math.max(0, Math.min(1, instance.hotbarStyle));
        instance.popupSeconds = Math.max(1, Math.min(6, instance.popupSeconds));
        instance.ensureDefaults();
        // Writing back stores the clamped and migrated form, so the file matches what is in
        // memory.
        instance.save();
    }

    /**
     * Overwrites the whole file. A failed write is only logged, and the in-memory settings stay as
     * they are.
     */
    public void save() {
        try {
            Files.writeString(FILE, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[cyvobex] No se pudo guardar la config: " + e);
        }
    }
}
