// Stand-in for the game client: one client whose tick fires the tick events and whose frame
// draws the level gizmos, the HUD layers and the open screen. Input goes to the open screen.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public Screen screen;
    public int guiWidth = 427, guiHeight = 240;
    public int mouseX, mouseY;
    public float partialTick;
    public int fps;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private int frames;
    private long fpsSince = System.currentTimeMillis();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public DeltaTracker getDeltaTracker() {
        return runsNormally -> partialTick;
    }

    /** Frames drawn during the last whole second. */
    public int getFps() {
        return fps;
    }

    public void setScreenAndShow(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null) old.removed();
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public void tick() {
        for (var l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
    }

    /** Draws one frame and returns what it drew. */
    public GuiGraphicsExtractor frame() {
        if (level != null) {
            for (var l : LevelRenderEvents.BEFORE_GIZMOS.listeners()) l.beforeGizmos(() -> levelRenderer);
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(guiWidth, guiHeight);
        HudElementRegistry.render(g, getDeltaTracker());
        gui.hud.extractContextualBar(g);
        Screen s = screen;
        if (s != null) {
            s.extractRenderState(g, mouseX, mouseY, partialTick);
            for (var l : net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterExtract(s).listeners()) {
                l.afterExtract(s, g, mouseX, mouseY, partialTick);
            }
        }
        frames++;
        long now = System.currentTimeMillis();
        if (now - fpsSince >= 1000) {
            fps = frames;
            frames = 0;
            fpsSince = now;
        }
        return g;
    }

    /** A left click (press and release) at a GUI position. */
    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (screen == null) return;
        Screen s = screen;
        MouseButtonEvent e = new MouseButtonEvent(x, y, 0);
        s.mouseClicked(e, false);
        s.mouseReleased(e);
    }

    /** Presses the left button at (x1, y1), drags to (x2, y2) one pixel at a time, and releases. */
    public void drag(int x1, int y1, int x2, int y2) {
        if (screen == null) return;
        Screen s = screen;
        s.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        double px = x1, py = y1;
        for (int i = 1; i <= steps; i++) {
            double nx = x1 + (x2 - x1) * i / (double) steps, ny = y1 + (y2 - y1) * i / (double) steps;
            s.mouseDragged(new MouseButtonEvent(nx, ny, 0), nx - px, ny - py);
            px = nx;
            py = ny;
        }
        s.mouseReleased(new MouseButtonEvent(x2, y2, 0));
        mouseX = x2;
        mouseY = y2;
    }

    /** A key press: to the open screen, else to the key mappings. */
    public void press(int key, int modifiers) {
        if (screen != null) screen.keyPressed(new KeyEvent(key, 0, modifiers));
        else KeyMapping.click(key);
    }

    /** Typed characters go to the open screen. */
    public void type(String text) {
        for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c);
    }
}
