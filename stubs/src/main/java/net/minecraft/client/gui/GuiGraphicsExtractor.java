// Stand-in for the game client's GUI drawing: records what is drawn, in screen coordinates
// after the pose transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One drawn thing: kind is fill, text, sprite, item, decorations, face, entity, scissor or unscissor. */
    public record Op(String kind, String what, int x, int y, int w, int h, int color, Object ref) {
    }

    /**
     * Each draw call only appends an Op here, in call order, and nothing is drawn, while the
     * game's class turns the same calls into pixels on screen.
     */
    public final List<Op> ops = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Op> ops(String kind) {
        return ops.stream().filter(o -> o.kind.equals(kind)).toList();
    }

    public List<String> texts() {
        return ops("text").stream().map(Op::what).toList();
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Records a rectangle from (x1, y1) to (x2, y2) in GUI units, transformed by the pose. */
    public void record(String kind, String what, float x1, float y1, float x2, float y2, int color, Object ref) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        int ax = Math.round(Math.min(a.x, b.x)), ay = Math.round(Math.min(a.y, b.y));
        ops.add(new Op(kind, what, ax, ay, Math.round(Math.max(a.x, b.x)) - ax, Math.round(Math.max(a.y, b.y)) - ay, color, ref));
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        record("fill", null, x1, y1, x2, y2, argb, null);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        record("text", text, x, y, x + font.width(text), y + font.lineHeight, argb, shadow);
    }

    public void text(Font font, String text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    public void text(Font font, Component text, int x, int y, int argb) {
        text(font, text.getString(), x, y, argb, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Only the rectangle is recorded, and later ops are not clipped to it, whereas the game
        // cuts drawing to this area until the matching disableScissor.
        record("scissor", null, x1, y1, x2, y2, 0, null);
    }

    public void disableScissor() {
        ops.add(new Op("unscissor", null, 0, 0, 0, 0, 0, null));
    }

    public void item(ItemStack stack, int x, int y) {
        record("item", String.valueOf(stack.getItem()), x, y, x + 16, y + 16, 0xFFFFFFFF, stack);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the stack count is drawn here, whereas the game's item decorations also draw the
        // durability bar and the cooldown overlay.
        record("decorations", String.valueOf(stack.getCount()), x, y, x + 16, y + 16, 0xFFFFFFFF, stack);
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
        blitSprite(pipeline, sprite, x, y, w, h, 0xFFFFFFFF);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int argb) {
        record("sprite", sprite.toString(), x, y, x + w, y + h, argb, pipeline);
    }

    /** A region (u, v, w, h) of a texW x texH sprite, drawn at (x, y). */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int texW, int texH, int u, int v,
                           int x, int y, int w, int h) {
        record("sprite", sprite + "@" + u + "," + v + "/" + texW + "x" + texH, x, y, x + w, y + h, 0xFFFFFFFF, pipeline);
    }
}
