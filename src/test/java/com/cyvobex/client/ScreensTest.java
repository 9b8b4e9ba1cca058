/*
 * Drives the mod's screens on the test host by clicking widget centres, pressing keys and typing,
 * then checks both the live config and the JSON written to disk. Widgets are found by their
 * visible label, so labels such as "Face: On" double as the state a test reads back. setUp copies
 * the defaults into the shared config and clears the static fields behind undoing a view load, so
 * each test starts from the same state. The 427x240 screen size underlies the coordinate checks.
 */
package com.cyvobex.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreensTest {
    private Minecraft mc;
    private CyvoBexConfig c;

    @BeforeEach
    void setUp() throws Exception {
        mc = TestHost.start();
        c = CyvoBexConfig.get();
        c.copyFrom(CyvoBexConfig.defaults());
        CyvoBexConfig.previousView = null;
        CyvoBexConfig.previousSlot = -1;
    }

    private List<AbstractWidget> all(String label) {
        // Only visible widgets whose label matches exactly are returned.
        return mc.screen.widgets().stream().filter(w -> w.visible && w.getMessage().getString().equals(label)).toList();
    }

    /**
     * Returns null rather than failing, so tests can assert that a button is absent.
     */
    private AbstractWidget find(String label) {
        List<AbstractWidget> l = all(label);
        return l.isEmpty() ? null : l.get(0);
    }

    private void click(AbstractWidget w) {
        mc.click(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
    }

    private void click(String label) {
        AbstractWidget w = find(label);
        assertNotNull(w, label);
        click(w);
    }

    /**
     * Empty labels are dropped, so unlabeled buttons do not appear in comparisons.
     */
    private List<String> labels(Class<?> type) {
        return mc.screen.widgets().stream().filter(w -> type.isInstance(w) && w.visible)
                .map(w -> w.getMessage().getString()).filter(s -> !s.isEmpty()).toList();
    }

    /**
     * Requires the given chips as one run of buttons, in order, directly before Done. The first
     * chip must be present, since indexOf would otherwise give -1.
     */
    private void assertChips(String... chips) {
        List<String> l = labels(Button.class);
        int i = l.indexOf(chips[0]);
        assertEquals(List.of(chips), l.subList(i, i + chips.length));
        assertEquals("Done", l.get(i + chips.length));
    }

    /**
     * For text that is drawn rather than a widget, such as group names in chat, renders a fresh
     * frame and clicks one pixel inside the text's position.
     */
    private void clickText(String text) {
        var op = mc.frame().ops("text").stream().filter(o -> o.what().equals(text)).findFirst().orElseThrow();
        mc.click(op.x() + 1, op.y() + 1);
    }

    private List<AbstractWidget> buttons() {
        return mc.screen.widgets().stream().filter(w -> w instanceof Button && w.visible).toList();
    }

    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(TestHost.CONFIG)).getAsJsonObject();
    }

    private static JsonElement saved(String key) throws Exception {
        return file().get(key);
    }

    private static CyvoBexConfig.QuickCommand q(String label, String command, boolean send) {
        return new CyvoBexConfig.QuickCommand(label, command, send);
    }

    @Test
    void pauseButtonOpensSettingsOverThePauseScreen() {
        PauseScreen pause = new PauseScreen();
        mc.setScreenAndShow(pause);
        AbstractWidget b = find("GUI Tweaks");
        // The button's right edge sits 4 px from the 427 px screen edge, with its top at 4.
        assertEquals(List.of(427 - 4, 4), List.of(b.getX() + b.getWidth(), b.getY()));
        assertTrue(mc.frame().texts().contains("GUI Tweaks"));
        click(b);
        assertInstanceOf(CyvoBexConfigScreen.class, mc.screen);
        // Escape returns to the pause screen the settings were opened over.
        mc.press(GLFW_KEY_ESCAPE, 0);
        assertSame(pause, mc.screen);
        // With the option off, the pause screen gets no button.
        c.showPauseButton = false;
        mc.setScreenAndShow(new PauseScreen());
        assertNull(find("GUI Tweaks"));
    }

    @Test
    void modMenuFactoryMakesTheSettingsScreenOverItsParent() {
        Screen parent = new PauseScreen();
        // Fetches the Mod Menu entrypoint the same way Mod Menu itself would.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        mc.setScreenAndShow(api.getModConfigScreenFactory().create(parent));
        assertInstanceOf(CyvoBexConfigScreen.class, mc.screen);
        click("Done");
        assertSame(parent, mc.screen);
    }

    @Test
    void settingsScreenTogglesSlidesResetsAndSaves() throws Exception {
        // An accent of -1 shows as White; setting previousView lets the reset-all step show that
        // it gets cleared.
        c.accent = -1;
        c.showFps = false;
        CyvoBexConfig.previousView = c.snapshotView();
        Screen parent = new PauseScreen();
        mc.setScreenAndShow(new CyvoBexConfigScreen(parent));
        click("General");
        List<String> tabs = List.of("Avatar & Bars", "Info & Compass", "Hotbar & Items", "Mob Health", "General");
        // Only the current tab's button is inactive.
        assertEquals(List.of("General"), tabs.stream().filter(t -> !find(t).active).toList());
        click("Accent: White");
        assertEquals(0, c.accent);
        assertNotNull(find("Accent: Green"));

        click("Avatar & Bars");
        click("Face: On");
        assertFalse(c.showHead);
        assertNotNull(find("Face: Off"));
        AbstractWidget s = find("Bar width: 65 px");
        // A click 70 px into the slider sets the bar width to 95.
        mc.click(s.getX() + 70, s.getY() + 10);
        assertEquals(95, c.barWidth);
        assertNotNull(find("Bar width: 95 px"));
        // Reset tab restores only this tab's settings; showFps belongs to General, so it stays
        // false.
        click("Reset tab");
        assertTrue(c.showHead);
        assertEquals(65, c.barWidth);
        assertFalse(c.showFps);
        assertNotNull(find("Face: On"));

        click("General");
        click("Arrow path: Off");
        // Answering No keeps the arrow path that was just turned on.
        click("Reset all settings");
        click("No");
        assertTrue(c.arrowTrail);
        click("Reset all settings");
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        // Yes resets everything, clears the stored previous view, returns to the settings screen
        // and writes the file at once.
        click("Yes");
        assertInstanceOf(CyvoBexConfigScreen.class, mc.screen);
        assertFalse(c.arrowTrail);
        assertTrue(c.showFps);
        assertNull(CyvoBexConfig.previousView);
        assertTrue(saved("showFps").getAsBoolean());
        // Changes made after that are saved when Done closes the screen.
        click("Arrow path: Off");
        click("Done");
        assertSame(parent, mc.screen);
        assertTrue(saved("arrowTrail").getAsBoolean());
    }

    @Test
    void layoutEditorDragsNudgesSavesAndResets() throws Exception {
        // The mob panel begins 4 px left of centre.
        c.panelOffsets.put("mob", new int[]{-4, 0});
        mc.setScreenAndShow(new CyvoBexConfigScreen(null));
        click("General");
        Screen settings = mc.screen;
        click("Edit layout...");
        assertInstanceOf(HudEditorScreen.class, mc.screen);
        mc.frame();
        // status (4,4 91x27) is 2 px above the effects panel: right is free, down only 2 px
        mc.drag(20, 15, 25, 25);
        // The drag asks for 5 right and 10 down; only 2 down is allowed, and the result is saved
        // straight away.
        assertArrayEquals(new int[]{5, 2}, c.panelOffsets.get("status"));
        assertEquals("[5,2]", file().getAsJsonObject("panelOffsets").get("status").toString());
        // mob (178,136 63x16) is 4 px off the centre; one pixel more snaps it there
        mc.drag(190, 144, 191, 144);
        // Snapping to centre removes the mob entry instead of storing zeros.
        assertNull(c.panelOffsets.get("mob"));
        mc.frame();
        // Arrow keys nudge the selected panel by 1 px, or by 5 with Shift, so right then
        // Shift+down gives [1,5]. Nudges are not written until Escape closes the editor.
        mc.press(GLFW_KEY_RIGHT, 0);
        mc.press(GLFW_KEY_DOWN, GLFW_MOD_SHIFT);
        assertArrayEquals(new int[]{1, 5}, c.panelOffsets.get("mob"));
        assertFalse(file().getAsJsonObject("panelOffsets").has("mob"));
        mc.press(GLFW_KEY_ESCAPE, 0);
        assertSame(settings, mc.screen);
        assertEquals("[1,5]", file().getAsJsonObject("panelOffsets").get("mob").toString());

        click("Edit layout...");
        mc.frame();
        // Reset stays inactive until something changes in this editor session.
        assertFalse(find("Reset").active);
        // The click selects the mob panel and the left nudge makes a change. Reset then returns
        // the offsets to what they were when the editor opened, [1,5], not to zero.
        mc.click(200, 149);
        mc.press(GLFW_KEY_LEFT, 0);
        mc.frame();
        click("Reset");
        click("Yes");
        assertInstanceOf(HudEditorScreen.class, mc.screen);
        assertArrayEquals(new int[]{1, 5}, c.panelOffsets.get("mob"));
        assertEquals("[1,5]", file().getAsJsonObject("panelOffsets").get("mob").toString());
    }

    @Test
    void quickCommandEditorGroupsCommandsAndSuggestions() throws Exception {
        ClientPacketListener conn = new ClientPacketListener();
        // Literal nodes in the server command tree supply the names the suggestion chips draw
        // from.
        for (String n : List.of("tell", "kill", "teleport", "spectate", "execute", "team", "attribute", "teammsg")) {
            conn.getCommands().getRoot().addChild(new LiteralCommandNode<>(n));
        }
        mc.setConnection(conn);
        mc.setScreenAndShow(new QuickCommandsScreen(null));
        // The only group cannot be deleted.
        assertFalse(find("Delete group").active);
        // "+" adds a group and makes it active at index 1, and its own tab button turns inactive.
        click("+");
        assertEquals(1, c.activeCommandGroup);
        assertFalse(find("Group 2").active);
        click("Group name");
        mc.type("Staff");
        assertEquals("Staff", c.activeGroup().name);

        click("Add");
        click("Label");
        mc.type("TP");
        click("Command");
        mc.frame();
        mc.type("te");
        // Names starting with "te" come first, alphabetically, then names containing it.
        // "spectate" also contains "te" but is not among the six shown.
        assertChips("team", "teammsg", "teleport", "tell", "attribute", "execute");
        click("teleport");
        assertEquals("teleport", ((EditBox) find("Command")).getValue());
        // Send starts on, so one click turns it off.
        click("Send");
        CyvoBexConfig.QuickCommand tp = c.commands().get(0);
        assertEquals(List.of("TP", "teleport", false), List.of(tp.label, tp.command, tp.send));

        // With no connection, "ki" still offers kick and kill.
        mc.setConnection(null);
        click("Add");
        click(all("Command").get(1));
        mc.frame();
        mc.type("ki");
        assertChips("kick", "kill");
        while (find("Add").active) click("Add");
        assertEquals(6, c.commands().size());
        // The second ✕ removes the second command, leaving teleport and four blank entries.
        click(all("\u2715").get(1));
        assertEquals(List.of("teleport", "", "", "", ""), c.commands().stream().map(x -> x.command).toList());

        click("+");
        // With three groups the "+" button disappears.
        assertNull(find("+"));
        click("Delete group");
        click("Yes");
        // After confirmation, delete removes the active third group, and the file is saved with
        // two groups.
        assertEquals(List.of("Principal", "Staff"), c.commandGroups.stream().map(g -> g.name).toList());
        assertEquals(2, file().getAsJsonArray("commandGroups").size());
        click("Principal");
        click("Delete group");
        click("Yes");
        assertEquals("Staff", c.commandGroups.get(0).name);
        // Back to a single group, delete is inactive again.
        assertFalse(find("Delete group").active);
    }

    @Test
    void chatShowsTheActiveGroupsCommandsAndRunsThem() throws Exception {
        ClientPacketListener conn = new ClientPacketListener();
        mc.setConnection(conn);
        c.commandGroups.get(0).commands = new ArrayList<>(List.of(q("Home", "/home", true), q("Spawn", "spawn", false)));
        c.commandGroups.add(new CyvoBexConfig.CommandGroup("Staff", new ArrayList<>(List.of(q("Vanish", "vanish", true)))));
        mc.setScreenAndShow(new ChatScreen("", false));
        // Chat shows buttons for the active group only.
        assertEquals(List.of("Home", "Spawn"), labels(Button.class));
        click("Home");
        // A sending command goes to the server without its leading slash.
        assertEquals(List.of("home"), conn.sentCommands);
        // Clicking the group name switches to the next group and saves that choice. Clicking the
        // next name wraps back to the first group.
        clickText("Principal");
        assertEquals(List.of("Vanish"), labels(Button.class));
        assertEquals(1, saved("activeCommandGroup").getAsInt());
        clickText("Staff");
        click("Spawn");
        // A non-sending command is put into the chat input with a slash added and a trailing
        // space, and nothing is sent.
        assertEquals("/spawn ", ((ChatScreen) mc.screen).input.getValue());
        assertEquals(List.of("home"), conn.sentCommands);
    }

    @Test
    void chatPanelRowsPositionAndSwitch() {
        List<CyvoBexConfig.QuickCommand> cmds = c.commands();
        cmds.clear();
        // The " / " entry draws no button, leaving four on one row.
        for (String s : List.of("a", "b", " / ", "c", "d")) cmds.add(q("", s, true));
        mc.setScreenAndShow(new ChatScreen("", false));
        List<AbstractWidget> b = buttons();
        int y = b.get(0).getY();
        assertEquals(List.of(y, y, y, y), b.stream().map(AbstractWidget::getY).toList());
        // In the centred panel, the row's centre sits near 43% of the 240 px height, and the row
        // is centred across the 427 px width.
        assertEquals(240 * 0.43, y + 6.5, 1);
        assertEquals(427 / 2.0, (b.get(0).getX() + b.get(3).getX() + b.get(3).getWidth()) / 2.0, 1);

        cmds.set(2, q("e", "e", true));
        c.chatPanelCenter = false;
        mc.setScreenAndShow(new ChatScreen("", false));
        b = buttons();
        // Without centring, five buttons form a row of three at y 8 and a row of two at 24, and
        // the second row is centred.
        assertEquals(List.of(8, 8, 8, 24, 24), b.stream().map(AbstractWidget::getY).toList());
        assertEquals(427 / 2.0, (b.get(3).getX() + b.get(4).getX() + b.get(4).getWidth()) / 2.0, 1);

        c.showQuickCommands = false;
        mc.setScreenAndShow(new ChatScreen("", false));
        // With quick commands off, the chat screen has a single widget.
        assertEquals(1, mc.screen.widgets().size());
    }

    @Test
    void viewSlotsSaveLoadCopyDeleteAndUndo() throws Exception {
        mc.setScreenAndShow(new ViewSlotsScreen(null));
        c.scalePercent = 90;
        // Scale 90 differs from the defaults while no slot is active.
        assertTrue(mc.frame().texts().contains("No view loaded (changed from defaults)"));
        click(all("Name").get(0));
        mc.type("Build");
        click(all("Save").get(0));
        assertTrue(mc.frame().texts().contains("Active: Build"));
        c.scalePercent = 100;
        // Editing after a save marks the active view as changed.
        assertTrue(mc.frame().texts().contains("Active: Build (changed)"));
        // An unnamed slot is called "Slot n", numbered from one.
        click(all("Save").get(1));
        assertTrue(mc.frame().texts().contains("Active: Slot 2"));

        // A load with no unsaved changes applies at once and sets activeSlot.
        click(all("Load").get(0));
        assertEquals(List.of(90, 0), List.of(c.scalePercent, c.activeSlot));
        c.scalePercent = 70;
        // With scale edited to 70, the load asks for confirmation first.
        click(all("Load").get(1));
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        click("Yes");
        assertEquals(List.of(100, 1), List.of(c.scalePercent, c.activeSlot));
        // Undo restores the values and active slot from before the last load, then disables
        // itself.
        click("Undo last load");
        assertEquals(List.of(70, 0), List.of(c.scalePercent, c.activeSlot));
        assertFalse(find("Undo last load").active);

        // Saving over a used slot asks first.
        click(all("Save").get(1));
        click("Yes");
        assertEquals(70, c.viewSlots.get(1).data.scalePercent);
        // Copy goes to the next free slot, index 2, with " (2)" added to the name.
        click(all("Copy").get(0));
        assertEquals("Build (2)", c.viewSlots.get(2).name);
        assertEquals(90, c.viewSlots.get(2).data.scalePercent);
        click(all("\u2715").get(0));
        click("Yes");
        assertFalse(c.slotUsed(0));
        assertFalse(all("Load").get(0).active);
        // Deleting slot 0 after confirmation empties it, disables its Load button and drops its
        // data from the file.
        assertTrue(file().getAsJsonArray("viewSlots").get(0).getAsJsonObject().get("data") == null);
    }

    @Test
    void nextViewKeyCyclesSavedViews() throws Exception {
        // Binds the next-view mapping to V through the registered key list.
        KeyMappingHelper.REGISTERED.stream().filter(k -> k.getName().equals("key.cyvobex.next_view"))
                .findFirst().orElseThrow().setKey(GLFW_KEY_V);
        // The key press takes effect on the following tick.
        mc.press(GLFW_KEY_V, 0);
        mc.tick();
        // With no saved views, the key posts a chat message and leaves activeSlot at -1.
        assertEquals("No saved views yet", mc.player.chat.get(0).getString());
        assertEquals(-1, c.activeSlot);

        c.scalePercent = 80;
        c.saveSlot(1);
        c.viewSlots.get(1).name = "Mine";
        c.scalePercent = 120;
        c.saveSlot(3);
        c.activeSlot = -1;
        mc.press(GLFW_KEY_V, 0);
        mc.tick();
        // From no active slot, the key loads the first saved slot, index 1 at scale 80, and saves
        // activeSlot.
        assertEquals(80, c.scalePercent);
        assertEquals(1, saved("activeSlot").getAsInt());
        // Two presses before one tick are both handled: first slot 3, shown as "Slot 4", then a
        // wrap back to Mine.
        mc.press(GLFW_KEY_V, 0);
        mc.press(GLFW_KEY_V, 0);
        mc.tick();
        assertEquals(List.of("No saved views yet", "Switched to view: Mine", "Switched to view: Slot 4",
                "Switched to view: Mine"), mc.player.chat.stream().map(Component::getString).toList());
        assertEquals(1, c.activeSlot);
    }
}
