/*
 * Renders HUD frames on the test host and inspects the draw calls recorded in
 * GuiGraphicsExtractor, grouped by kind such as face, text, sprite, fill, entity, item and
 * scissor. setUp pins the shared config to a fixed layout: left side, 100% scale, most panels off.
 * That way every expected coordinate below is exact. Each test then turns on the panel it checks,
 * changes player, vehicle or inventory state, and calls mc.frame() again to read the result. The
 * helpers turn op lists into counts, single matches and "x,y,w,h" strings for compact comparison.
 */
package com.cyvobex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Either;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Op;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.TrackedWaypoint;
import net.minecraft.world.waypoints.Waypoint;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudPanelsTest {
    /**
     * Colour the tests expect for accent-drawn text and highlights when cfg.accent is 0.
     */
    private static final int ACCENT = 0xFF7CFC00;
    private Minecraft mc;
    private LocalPlayer p;
    private CyvoBexConfig cfg;

    /**
     * Minimal mount that is both a living entity and a jumping rideable, so the jump-charge and
     * mount-heart paths can be reached. The cooldown field is handed straight back by
     * getJumpCooldown.
     */
    static class Horse extends LivingEntity implements PlayerRideableJumping {
        int cooldown;

        public int getJumpCooldown() {
            return cooldown;
        }
    }

    /**
     * The object from get() is the live config the HUD reads, so every field a test might touch is
     * reset here. Leftover values from another test would shift panels or add text. The crosshair
     * attack indicator keeps the right equipment column at its usual x, since the HOTBAR setting
     * moves it.
     */
    @BeforeEach
    void setUp() throws Exception {
        mc = TestHost.start();
        p = mc.player;
        cfg = CyvoBexConfig.get();
        cfg.side = "LEFT";
        cfg.scalePercent = 100;
        cfg.opacityPercent = 70;
        cfg.accent = 0;
        cfg.barWidth = 65;
        cfg.hideVanillaBars = true;
        cfg.showHead = true;
        cfg.head3d = false;
        cfg.headEffects = true;
        cfg.showNumbers = true;
        cfg.showInfoPanel = false;
        cfg.infoStyle = 0;
        cfg.showEffectsPanel = false;
        cfg.equipmentMode = 0;
        cfg.showItemPopup = false;
        cfg.hotbarStyle = 0;
        cfg.showMobHealth = false;
        cfg.panelOffsets.clear();
        mc.options.attackIndicator().set(AttackIndicatorStatus.CROSSHAIR);
    }

    private static List<Op> find(GuiGraphicsExtractor g, String kind, Predicate<Op> test) {
        return g.ops(kind).stream().filter(test).toList();
    }

    /**
     * Fails unless exactly one op of that kind names the target, so a duplicate draw is caught as
     * well as a missing one.
     */
    private static Op one(GuiGraphicsExtractor g, String kind, String what) {
        List<Op> l = find(g, kind, o -> what.equals(o.what()));
        assertEquals(1, l.size(), kind + " " + what);
        return l.get(0);
    }

    /**
     * Packs position and size into one string, so a whole box is compared in a single assertion.
     */
    private static String box(Op o) {
        return o.x() + "," + o.y() + "," + o.w() + "," + o.h();
    }

    /**
     * Matches on position and width only, ignoring height and colour; that is how bar fill lengths
     * are checked.
     */
    private static boolean fill(GuiGraphicsExtractor g, int x, int y, int w) {
        return !find(g, "fill", o -> o.x() == x && o.y() == y && o.w() == w).isEmpty();
    }

    private static List<String> sprites(GuiGraphicsExtractor g, String prefix) {
        return g.ops("sprite").stream().map(Op::what).filter(s -> s.startsWith(prefix)).toList();
    }

    /**
     * Drops names starting with "minecraft:", which mark vanilla HUD layers, leaving the strings
     * the mod draws itself, in draw order.
     */
    private static List<String> ownTexts(GuiGraphicsExtractor g) {
        return g.texts().stream().filter(s -> !s.startsWith("minecraft:")).toList();
    }

    @Test
    void statusCardDrawsFaceVitalsLayersAbsorptionAndExperience() {
        p.maxHealth = 40;
        p.health = 30;
        p.absorption = 10;
        p.foodData.foodLevel = 15;
        p.armorValue = 8;
        p.experienceLevel = 12;
        p.experienceProgress = 0.5f;
        GuiGraphicsExtractor g = mc.frame();
        // The 32x32 face at 9,9 is identified by the player's skin.
        assertEquals("9,9,32,32", box(one(g, "face", p.getSkin().toString())));
        assertEquals("28,33", one(g, "text", "12").x() + "," + one(g, "text", "12").y());
        // Own texts come in draw order: level, the "x2" marker seen with 40 max health, then the
        // health, food and armour values.
        assertEquals(List.of("12", "x2", "30", "15", "8"), ownTexts(g));
        assertEquals("127,9", one(g, "text", "30").x() + "," + one(g, "text", "30").y());
        assertEquals("46,8,9,9", box(one(g, "sprite", "minecraft:hud/heart/full")));
        assertEquals("46,18,9,9", box(one(g, "sprite", "minecraft:hud/food_full")));
        assertEquals("46,28,9,9", box(one(g, "sprite", "minecraft:hud/armor_full")));
        // Bars are 65 px wide. Food 15/20 gives 48.75, drawn as 49. Armour 8/20 gives 26.
        assertTrue(fill(g, 58, 12, 33) && fill(g, 58, 22, 49) && fill(g, 58, 32, 26), "bars 10/20, 15/20, 8/20");
        // Two gold fills with the health fill's width at x 58 show absorption drawn alongside
        // health.
        assertEquals(2, find(g, "fill", o -> o.color() == 0xFFFFC800 && o.x() == 58 && o.w() == 33).size());
        // Half of the 77 px experience bar is 38.5, drawn as 39.
        assertTrue(fill(g, 46, 41, 39), "experience half of 77");

        // Creative hides the whole status card, face and numbers alike.
        mc.gameMode.type = MultiPlayerGameMode.Type.CREATIVE;
        g = mc.frame();
        assertTrue(g.ops("face").isEmpty() && ownTexts(g).isEmpty());
    }

    @Test
    void statusCardBranches() {
        cfg.head3d = true;
        // A hurtTime above zero makes the 3D head shake and tint.
        p.hurtTime = 5;
        p.health = 40;
        p.maxHealth = 40;
        GuiGraphicsExtractor g = mc.frame();
        assertTrue(g.ops("face").isEmpty());
        // The entity sits at x 8 or 10 depending on the shake phase, and its scissor clip starts
        // at the same x.
        Op entity = g.ops("entity").get(0);
        assertTrue(box(entity).equals("8,9,32,32") || box(entity).equals("10,9,32,32"), box(entity));
        assertEquals(entity.x(), g.ops("scissor").get(0).x());
        Set<Integer> shakes = new HashSet<>();
        // Keeps rendering for up to 200 ms until both shake offsets have been seen, since one
        // frame shows only one offset.
        for (long end = System.currentTimeMillis() + 200; shakes.size() < 2 && System.currentTimeMillis() < end; ) {
            shakes.add(mc.frame().ops("entity").get(0).x());
        }
        assertEquals(Set.of(8, 10), shakes, "the hurt head flips both ways");
        // A translucent red overlay covers the face area while hurt.
        assertEquals(1, find(g, "fill", o -> o.color() == 0x4BFF2020 && box(o).equals("9,9,32,32")).size());
        assertEquals(List.of("0", "x2", "40", "20", "0"), ownTexts(g));

        // Without the head, health 20 of 30 max shows "+" instead of "x2", and level 3 is drawn in
        // the accent colour.
        cfg.showHead = false;
        p.health = 20;
        p.maxHealth = 30;
        p.experienceLevel = 3;
        g = mc.frame();
        assertTrue(g.ops("entity").isEmpty());
        assertEquals(List.of("+", "20", "20", "0", "3"), ownTexts(g));
        assertEquals(ACCENT, one(g, "text", "3").color());
    }

    @Test
    void infoCardShowsFpsFlooredPositionAndFacingBelowTheStatusCard() {
        cfg.showInfoPanel = true;
        mc.fps = 57;
        // Position is floored, not truncated: -3.5 becomes -4 and 12.9 becomes 12. A yaw of 180
        // reads N.
        p.setPos(-3.5, 70.2, 12.9);
        p.yRot = 180;
        GuiGraphicsExtractor g = mc.frame();
        List<String> t = ownTexts(g);
        assertEquals(List.of("FPS", "57", "XYZ", "-4 70 12", "DIR", "N"), t.subList(t.size() - 6, t.size()));
        // The info card starts at y 52, below the status card.
        assertEquals(52, one(g, "text", "FPS").y());
        assertEquals(ACCENT, one(g, "text", "XYZ").color());

        // Spectator hides the status card, so the info card moves up to y 7. A yaw of -90 reads E.
        mc.gameMode.type = MultiPlayerGameMode.Type.SPECTATOR;
        p.yRot = -90;
        g = mc.frame();
        assertEquals(7, one(g, "text", "FPS").y());
        assertEquals(1, find(g, "text", o -> o.what().equals("E")).size());
    }

    @Test
    void effectChipsSortBeneficialThenShortestWithTimesAndAmplifiers() {
        cfg.showEffectsPanel = true;
        // Beneficial effects come first, each group shortest first. Regeneration at 400 ticks is
        // 20s. Speed at 1500 ticks is 1:15, and amplifier 1 shows as II. Poison at 900 ticks is
        // 45s. Infinite hunger shows the infinity sign last.
        p.addEffect(new MobEffectInstance(MobEffects.HUNGER, MobEffectInstance.INFINITE_DURATION));
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 900));
        p.addEffect(new MobEffectInstance(MobEffects.SPEED, 1500, 1));
        p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400));
        GuiGraphicsExtractor g = mc.frame();
        assertEquals(List.of("minecraft:mob_effect/regeneration", "minecraft:mob_effect/speed",
                "minecraft:mob_effect/poison", "minecraft:mob_effect/hunger"), sprites(g, "minecraft:mob_effect/"));
        List<String> t = ownTexts(g);
        assertEquals(List.of("20s", "1:15 II", "45s", "\u221e"), t.subList(t.size() - 4, t.size()));
    }

    @Test
    void effectsPanelShowsSampleChipsOnlyWhileTheLayoutEditorIsOpen() {
        cfg.showEffectsPanel = true;
        // With no active effects the panel draws nothing.
        assertTrue(sprites(mc.frame(), "minecraft:mob_effect/").isEmpty());
        // Opening the layout editor fills the panel with three sample chips so it can be placed;
        // closing the editor removes them.
        mc.setScreenAndShow(new HudEditorScreen(null));
        GuiGraphicsExtractor g = mc.frame();
        assertEquals(List.of("minecraft:mob_effect/regeneration", "minecraft:mob_effect/speed",
                "minecraft:mob_effect/poison"), sprites(g, "minecraft:mob_effect/"));
        assertTrue(g.texts().containsAll(List.of("30s", "1:00 II", "7s")));
        mc.setScreenAndShow(null);
        assertTrue(sprites(mc.frame(), "minecraft:mob_effect/").isEmpty());
    }

    @Test
    void extraBarsShowJumpChargeMountHeartsAndAir() {
        Horse horse = new Horse();
        horse.health = 15;
        p.vehicle = horse;
        // Half jump charge fills 60 of the 120 px bar at 153,212.
        p.jumpRidingScale = 0.5f;
        GuiGraphicsExtractor g = mc.frame();
        assertTrue(fill(g, 153, 212, 60), "half charge of 120");
        List<String> hearts = sprites(g, "minecraft:hud/heart/vehicle_");
        // A horse at 15 health draws ten heart containers, seven full hearts and one half heart.
        assertEquals(List.of(10, 7, 1), List.of("container", "full", "half").stream()
                .map(k -> (int) hearts.stream().filter(s -> s.endsWith(k)).count()).toList());

        // During jump cooldown the bar is drawn full in grey, each colour channel within 16 of the
        // blue one. 0xFF23252B is left out as the background track.
        horse.cooldown = 5;
        List<Op> bar = find(mc.frame(), "fill", o -> box(o).equals("153,212,120,1") && o.color() != 0xFF23252B);
        assertEquals(1, bar.size(), "full bar while cooling down");
        int c = bar.get(0).color();
        assertTrue(Math.abs((c >> 16 & 0xFF) - (c & 0xFF)) < 16 && Math.abs((c >> 8 & 0xFF) - (c & 0xFF)) < 16, "grey");

        p.vehicle = null;
        g = mc.frame();
        // Full air with no mount draws neither an air bar nor mount hearts.
        assertTrue(sprites(g, "minecraft:hud/air").isEmpty() && sprites(g, "minecraft:hud/heart/vehicle").isEmpty());
        // Air 150 fills 60 of 120 px, so a full supply is 300. At half the fill is not red; at 30,
        // which is 12 px, it is.
        p.airSupply = 150;
        g = mc.frame();
        assertEquals("141,208,9,9", box(one(g, "sprite", "minecraft:hud/air")));
        Predicate<Op> red = o -> (o.color() >> 16 & 0xFF) > 0xC0 && (o.color() & 0xFF) < 0x90;
        assertTrue(find(g, "fill", o -> box(o).equals("153,212,60,1")).stream().noneMatch(red));
        p.airSupply = 30;
        assertTrue(find(mc.frame(), "fill", o -> box(o).equals("153,212,12,1")).stream().anyMatch(red));
        p.airSupply = 300;
        // With water placed at 0,65,0, the air icon shows even at full supply.
        mc.level.setWater(new BlockPos(0, 65, 0));
        one(mc.frame(), "sprite", "minecraft:hud/air");
    }

    private ItemStack armour(String name) {
        // An item stack whose display name is the given string, so item ops can be found by that
        // name.
        return new ItemStack(new Item(name, 100, Rarity.COMMON));
    }

    @Test
    void equipmentShowsArmourColumnOrSideColumnsWithArrowsHeldItemAndFreeSlots() {
        // Mode 1 draws a 10 px armour column at x 148, with empty-slot sprites for missing pieces.
        cfg.equipmentMode = 1;
        p.setItemSlot(EquipmentSlot.HEAD, armour("Helmet"));
        GuiGraphicsExtractor g = mc.frame();
        assertEquals("148,5,10,10", box(one(g, "item", "Helmet")));
        assertEquals("148,15,10,10", box(one(g, "sprite", "minecraft:container/slot/chestplate")));
        assertEquals("148,35,10,10", box(one(g, "sprite", "minecraft:container/slot/boots")));

        // Mode 2 switches to two 16 px side columns beside the hotbar.
        cfg.equipmentMode = 2;
        p.setItemSlot(EquipmentSlot.LEGS, armour("Leggings"));
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.ARROW, 4));
        p.inventory.setItem(0, new ItemStack(Items.BOW));
        p.inventory.setItem(10, new ItemStack(Items.ARROW, 5));
        p.inventory.setItem(11, new ItemStack(Items.SPECTRAL_ARROW, 3));
        p.inventory.setItem(35, new ItemStack(Items.TIPPED_ARROW, 2));
        g = mc.frame();
        assertEquals("96,163,16,16", box(one(g, "item", "Helmet")));
        assertEquals("96,181,16,16", box(one(g, "sprite", "minecraft:container/slot/chestplate")));
        // The offhand arrows show the total across offhand and inventory, including spectral and
        // tipped: 4 + 5 + 3 + 2 = 14.
        assertEquals("96,199,16,16", box(one(g, "item", "Arrow")));
        assertEquals("101,208", one(g, "text", "14").x() + "," + one(g, "text", "14").y());
        // The right column holds the held bow, the leggings, a boots placeholder, then a chest
        // icon for free slots.
        assertEquals("312,166,16,16", box(one(g, "item", "Bow")));
        assertEquals("312,184,16,16", box(one(g, "item", "Leggings")));
        assertEquals("312,202,16,16", box(one(g, "sprite", "minecraft:container/slot/boots")));
        assertEquals("312,220,16,16", box(one(g, "item", "Chest")));
        // Four of the 36 slots are filled, leaving 32 free, drawn in green.
        assertEquals(0xFFB8F5B8, one(g, "text", "32").color());
    }

    @Test
    void equipmentFreeSlotColoursAndPlacementBranches() {
        cfg.equipmentMode = 2;
        mc.gameMode.type = MultiPlayerGameMode.Type.CREATIVE;
        // Each pair is a free-slot count and its expected colour: 7 green, 6 and 3 yellow, 2 and 0
        // red.
        int[][] cases = {{7, 0xFFB8F5B8}, {6, 0xFFFFD166}, {3, 0xFFFFD166}, {2, 0xFFFF6B6B}, {0, 0xFFFF6B6B}};
        for (int[] c : cases) {
            // Fills all but c[0] of the 36 slots with chests.
            for (int i = 0; i < 36; i++) p.inventory.setItem(i, i < 36 - c[0] ? new ItemStack(Items.CHEST) : ItemStack.EMPTY);
            assertEquals(c[1], one(mc.frame(), "text", String.valueOf(c[0])).color(), c[0] + " free");
        }
        // With no bow and no arrows, no arrow entry is drawn.
        assertTrue(find(mc.frame(), "item", o -> o.what().equals("Arrow")).isEmpty());
        // The attack indicator on the hotbar pushes the right column from x 312 to 336.
        mc.options.attackIndicator().set(AttackIndicatorStatus.HOTBAR);
        assertEquals(336, one(mc.frame(), "sprite", "minecraft:container/slot/boots").x());

        // In creative the status card is hidden, so the mode 1 armour column starts at 4,5 instead
        // of 148,5.
        cfg.equipmentMode = 1;
        assertEquals("4,5,10,10", box(one(mc.frame(), "sprite", "minecraft:container/slot/helmet")));
    }

    /**
     * Builds an enchantment holder directly from a default-namespace key and a literal display
     * name.
     */
    private static Holder<Enchantment> ench(String id, String name) {
        return new Holder.Direct<>(ResourceKey.create(Identifier.withDefaultNamespace(id)), new Enchantment(Component.literal(name)));
    }

    @Test
    void itemPopupShowsNameEnchantmentsDurabilityThenGoes() throws Exception {
        cfg.showItemPopup = true;
        cfg.popupSeconds = 1;
        mc.gameMode.type = MultiPlayerGameMode.Type.CREATIVE;
        // One frame with an empty hand first, so putting the sword in the selected slot counts as
        // a change of held item.
        mc.frame();
        ItemStack sword = new ItemStack(new Item("Diamond Sword", 1561, Rarity.COMMON));
        sword.damage = 561;
        sword.set(DataComponents.ENCHANTMENTS, new ItemEnchantments().set(ench("sharpness", "Sharpness"), 5)
                .set(ench("vanishing_curse", "Curse of Vanishing"), 1).set(ench("unbreaking", "Unbreaking"), 3)
                .set(ench("mending", "Mending"), 1).set(ench("looting", "Looting"), 3)
                .set(ench("fire_aspect", "Fire Aspect"), 2).set(ench("sweeping_edge", "Sweeping Edge"), 3));
        p.inventory.setItem(0, sword);
        GuiGraphicsExtractor g = mc.frame();
        // Texts come in draw order. First the durability, 1561 - 561 = 1000. Then "+1" for the
        // seventh enchantment. Then the first six enchantments in reverse order of insertion, then
        // the name.
        assertEquals(List.of("1000/1561", "+1", "Fire Aspect II", "Looting III", "Mending",
                "Unbreaking III", "Curse of Vanishing", "Sharpness V", "Diamond Sword"), ownTexts(g));
        assertEquals(0xFFFF7B7B, one(g, "text", "Curse of Vanishing").color());
        assertEquals(0xFFEAF6FF, one(g, "text", "Sharpness V").color());
        // 1000/1561 of the 18 px durability bar is about 11.5, drawn as 12.
        assertTrue(fill(g, 204, 207, 12), "durability 1000/1561 of 18");

        // The wait is just over popupSeconds, after which the popup is gone.
        Thread.sleep(1050);
        assertTrue(ownTexts(mc.frame()).isEmpty());
        Item bookItem = new Item("Enchanted Book");
        ItemStack book = new ItemStack(bookItem);
        // Stored enchantments on a book are listed the same way.
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments().set(ench("mending", "Mending"), 1));
        p.inventory.setItem(0, book);
        assertEquals(List.of("Mending", "Enchanted Book"), ownTexts(mc.frame()));
        Thread.sleep(1050);
        // Switching to another slot holding the same item without enchantments shows the popup
        // again, with only the name.
        p.inventory.setItem(1, new ItemStack(bookItem));
        p.inventory.selected = 1;
        assertEquals(List.of("Enchanted Book"), ownTexts(mc.frame()));
    }

    @Test
    void modernHotbarReplacesTheVanillaOneWithCellsOffhandAndAttackIndicator() {
        cfg.hotbarStyle = 1;
        p.inventory.setItem(0, new ItemStack(Items.ARROW, 16));
        p.inventory.selected = 2;
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.BOW));
        mc.options.attackIndicator().set(AttackIndicatorStatus.HOTBAR);
        p.attackStrength = 0.5f;
        GuiGraphicsExtractor g = mc.frame();
        assertFalse(g.texts().contains("minecraft:hotbar"));
        // Eighteen translucent cell backgrounds are drawn in place of the vanilla hotbar.
        assertEquals(18, find(g, "fill", o -> o.color() == 0x31000000).size());
        // Selected slot 2 gets accent lines above and below its 20 px cell.
        assertEquals(List.of("163,219,20,2", "163,237,20,2"), find(g, "fill", o -> o.color() == ACCENT && o.w() == 20)
                .stream().map(HudPanelsTest::box).toList());
        assertEquals("125,221,16,16", box(one(g, "item", "Arrow")));
        // The stack count is drawn as a decoration over the item, with "16" in its lower corner.
        assertEquals("125,221,16,16", box(find(g, "decorations", o -> o.what().equals("16")).get(0)));
        assertEquals("130,230", one(g, "text", "16").x() + "," + one(g, "text", "16").y());
        // A right-handed player gets the offhand left of the bar at 96 and the attack indicator on
        // the right at 310.
        assertEquals("96,221,16,16", box(one(g, "item", "Bow")));
        assertEquals("310,220,18,18", box(one(g, "sprite", "minecraft:hud/hotbar_attack_indicator_background")));
        // Half attack strength draws only the lower 9 px of the 18 px progress sprite, as the
        // offset-and-size suffix shows.
        assertEquals("310,229,18,9", box(one(g, "sprite", "minecraft:hud/hotbar_attack_indicator_progress@0,9/18x18")));

        // A left main arm mirrors the layout: offhand to 314, indicator to 98.
        p.mainArm = HumanoidArm.LEFT;
        g = mc.frame();
        assertEquals(314, one(g, "item", "Bow").x());
        assertEquals(98, one(g, "sprite", "minecraft:hud/hotbar_attack_indicator_background").x());
        // Full attack strength hides the indicator.
        p.attackStrength = 1;
        assertTrue(sprites(mc.frame(), "minecraft:hud/hotbar_attack").isEmpty());

        // Spectators get the vanilla hotbar back.
        p.spectator = true;
        assertTrue(mc.frame().texts().contains("minecraft:hotbar"));
        p.spectator = false;
        cfg.hotbarStyle = 0;
        g = mc.frame();
        assertTrue(g.texts().contains("minecraft:hotbar") && g.ops("item").isEmpty());
    }

    @Test
    void vanillaLayersStepAsideAndTheLocatorBarIsSwappedOnTick() {
        // Vanilla layer names that should give way to the mod's panels when hideVanillaBars is on.
        List<String> bars = List.of("health_bar", "food_bar", "armor_bar", "info_bar", "experience_level", "air_bar",
                "mount_health", "held_item_tooltip", "mob_effects");
        mc.setConnection(new ClientPacketListener());
        // A tracked waypoint gives the locator bar something to show.
        mc.getConnection().getWaypointManager().add(new TrackedWaypoint(Either.right("home"), new Vec3(0, 64, 50), new Waypoint.Icon()));
        cfg.hideVanillaBars = false;
        p.airSupply = 150;
        mc.tick();
        List<String> t = mc.frame().texts();
        // With hiding off, every vanilla layer and the locator bar are drawn, and the mod draws no
        // air bar of its own.
        assertTrue(bars.stream().allMatch(b -> t.contains("minecraft:" + b)) && t.contains("locator_bar"), t.toString());
        assertTrue(sprites(mc.frame(), "minecraft:hud/air").isEmpty(), "no mod air bar");

        cfg.hideVanillaBars = true;
        cfg.showItemPopup = true;
        cfg.showEffectsPanel = true;
        // Hiding the layers takes effect on the next frame, but the locator bar stays until a tick
        // swaps it out.
        List<String> hidden = mc.frame().texts();
        assertTrue(bars.stream().noneMatch(b -> hidden.contains("minecraft:" + b)) && hidden.contains("locator_bar"));
        mc.tick();
        assertFalse(mc.frame().texts().contains("locator_bar"));
        cfg.hideVanillaBars = false;
        // Turning hiding off brings the locator bar back on the next tick.
        mc.tick();
        assertTrue(mc.frame().texts().contains("locator_bar"));
    }
}
