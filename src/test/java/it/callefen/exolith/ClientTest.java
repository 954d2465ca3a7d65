/*
 * Client tests that drive a running game through the game helper. They place blocks, give and hold
 * items, look at points, click and press keys, then check the frame summary, screen text, chat
 * messages or a saved screenshot. They cover that every block entity, item and entity renderer
 * draws exolith textures, when the HUD info box appears, tooltip border colours, the energy bar on
 * item slots, and the outlines drawn with the spectral resonator. The helpers drawn and recorder
 * read texture counts from a frame and collect outline vertices.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.EnergyCrystal;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.registry.ItemRegistry;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ClientTest extends GameTest {
    /**
     * A frame counts as drawn for a folder when some line names an exolith texture in that folder
     * followed by a positive count. The (?m) flag lets $ match at each line end, so
     * "exolith:textures/block/telescope.png: 12" matches and a count of 0 does not.
     */
    private static boolean drawn(String frame, String folder) {
        return Pattern.compile("(?m)exolith:textures/" + folder + "/.*: [1-9]\\d*$").matcher(frame).find();
    }

    @Test
    void frameDrawsEveryBlockEntityItemAndEntityRenderer() {
        // Each block is placed alone at the same spot and removed before the next one, so a hit
        // can only come from the block just set.
        BlockPos pos = new BlockPos(0, 64, 4);
        for (String id : List.of("crystallophone", "telescope", "meteorite", "starfall_meteorite", "crystal_seed", "crystal", "crystal_pedestal", "crusher",
                "launch_pad", "conveyor", "gravity_station", "starfall_spire", "accumulator", "diffusive_lens", "refractive_lens")) {
            game.setBlock(pos, "exolith:" + id);
            assertTrue(drawn(game.frame(), "block"), id);
            game.setBlock(pos, "minecraft:air");
        }
        // With the last block removed, no block texture may remain. This shows the earlier hits
        // were not left over from the scene.
        assertFalse(drawn(game.frame(), "block"));
        for (String id : List.of("telescope", "crystallophone", "meteorite", "starfall_meteorite", "crystal_pedestal", "crusher", "accumulator", "refractive_lens",
                "diffusive_lens", "conveyor", "gravity_station", "starfall_spire", "launch_pad", "crystal_blue", "crystal_green", "crystal_red", "crystal_yellow", "crystal_white")) {
            // Each item replaces inventory slot 0 and is selected, so its held-item renderer must
            // draw a block texture.
            game.player().m_150109_().m_6836_(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("exolith", id))));
            game.hold(0);
            assertTrue(drawn(game.frame(), "block"), id);
        }
        // Emptying the hand first stops the held item's textures from counting toward the entity
        // checks.
        game.player().m_150109_().m_6836_(0, ItemStack.f_41583_);
        game.hold(0);
        Entity orbital = EntityRegistry.ORBITAL.get().m_20615_(game.level()), meteor = EntityRegistry.FALLING_METEOR.get().m_20615_(game.level());
        orbital.m_6034_(0.5, 66, 3);
        meteor.m_6034_(3, 70, 3);
        game.level().m_7967_(orbital);
        // The orbital is spawned alone and checked against the entity folder. The falling meteor
        // is then checked against the block folder.
        assertTrue(drawn(game.frame(), "entity"));
        game.level().m_7967_(meteor);
        assertTrue(drawn(game.frame(), "block"));
    }

    @Test
    void hudBoxTooltipBordersAndEnergyBar() throws Exception {
        game.setBlock(new BlockPos(2, 64, 0), "exolith:crusher");
        game.look(2.5, 64.5, 0.5);
        assertEquals(List.of("Crusher", "Energy: 0/2000", "5.0 sec."), game.screenText());
        game.player().m_150109_().m_6211_();
        game.give("exolith:exolith_codex", 1);
        game.give("exolith:energy_crystal", 1);
        // An Energy tag of 10000 is the point where the bar stops growing (see the 25000 case
        // below), so this crystal's bar is full.
        game.player().m_150109_().m_8020_(1).m_41784_().m_128405_("Energy", 10000);
        game.setBlock(new BlockPos(0, 64, 2), "exolith:crystallophone");
        // Using the crystallophone opens the 228x186 screen that the clicks below are aimed at.
        game.use(new BlockPos(0, 64, 2));
        // hotbar slot 0 sits at (132,188) in the 228x186 screen centred in 427x240: pick the codex up and put it back to hover it
        game.click(140, 196, 0);
        game.click(140, 196, 0);
        // The tooltip title confirms the codex is hovered before the screenshot is taken.
        assertTrue(game.screenText().contains("Astro-Journal"));
        Path png = gameDir.resolve("screen.png");
        game.saveScreen(png);
        BufferedImage image = ImageIO.read(png.toFile());
        // tooltip border gradient over rows 181-194 from the codex's 0xBC80E5 to 0x42194E: end rows lie within 1/14 of the range
        int top = image.getRGB(160, 181), bottom = image.getRGB(160, 194);
        // Red runs from 0xBC to 0x42, a range of 122, and blue from 0xE5 to 0x4E, a range of 151.
        // One fourteenth of each is about 8.7 and 10.8, so a tolerance of 12 covers both.
        assertEquals(0xBC, top >> 16 & 0xFF, 12);
        assertEquals(0xE5, top & 0xFF, 12);
        assertEquals(0x42, bottom >> 16 & 0xFF, 12);
        assertEquals(0x4E, bottom & 0xFF, 12);
        // full energy crystal in slot 1 (150,188): bar row y+13 from x+3 to x+12, brightened row above
        assertEquals(0xFF4AE0FF, image.getRGB(162, 201));
        assertEquals(0xFF63FFFF, image.getRGB(153, 200));
    }

    @Test
    void resonatorSavedBoxOctantOutlineAndPedestalInfo() {
        BlockPos pedestal = new BlockPos(2, 64, 0), meteorite = new BlockPos(0, 64, 2);
        game.setBlock(pedestal, "exolith:crystal_pedestal");
        game.player().m_150109_().m_6211_();
        game.give("exolith:crystal_red", 1);
        game.use(pedestal);
        game.give("exolith:spectral_resonator", 1);
        // The frame has no lines entry until the resonator has been used on the pedestal.
        assertFalse(game.frame().contains("lines"));
        game.use(pedestal);
        // A box has 12 edges, each drawn as a line of two vertices, which gives the 24.
        assertTrue(game.frame().contains("lines: 24"));
        game.look(2.5, 64.5, 0.5);
        game.messages();
        game.screenText();
        assertTrue(game.messages().contains("[client bar] Red crystal: power 3.0, speed 5.0, links 0/4"));
        game.setBlock(meteorite, "exolith:meteorite");
        List<double[]> vertices = new ArrayList<>();
        // Every render type maps to the recorder, so the test collects exactly the vertices the
        // outline handler sends.
        RenderHighlightEvent.Block event = new RenderHighlightEvent.Block(Minecraft.m_91087_().f_91063_.m_109153_(),
                (BlockHitResult) game.look(0.25, 64.75, 2.25), new PoseStack(), type -> recorder(vertices));
        // The post returns true when a listener cancelled the event, meaning the mod drew its own
        // outline instead.
        assertTrue(MinecraftForge.EVENT_BUS.post(event));
        assertEquals(24, vertices.size());
        for (int axis = 0; axis < 3; axis++) {
            int a = axis;
            double min = vertices.stream().mapToDouble(v -> v[a]).min().orElseThrow(), max = vertices.stream().mapToDouble(v -> v[a]).max().orElseThrow();
            // Aiming at (0.25, 64.75, 2.25) hits one octant of the meteorite at (0,64,2), so the
            // box spans 0.5 on each axis.
            assertEquals(0.5, max - min, 1e-6);
        }
    }

    /**
     * Only m_5483_, which takes x, y and z, adds to the list. Every other call returns without
     * recording anything.
     */
    private static VertexConsumer recorder(List<double[]> out) {
        return new VertexConsumer() {
            public VertexConsumer m_5483_(double x, double y, double z) { out.add(new double[] {x, y, z}); return this; }
            public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_7122_(int u, int v) { return this; }
            public VertexConsumer m_7120_(int u, int v) { return this; }
            public VertexConsumer m_5601_(float x, float y, float z) { return this; }
            public void m_5752_() {}
            public void m_7404_(int r, int g, int b, int a) {}
            public void m_141991_() {}
        };
    }

    @Test
    void meteoriteOutlineStaysVanillaOnMinedOctantAndOffhandResonatorGivesBoxOnly() {
        BlockPos meteorite = new BlockPos(0, 64, 2), pedestal = new BlockPos(2, 64, 0);
        game.setBlock(meteorite, "exolith:meteorite");
        BlockHitResult hit = (BlockHitResult) game.look(0.25, 64.75, 2.25);
        game.breakBlock(meteorite);
        assertTrue(game.data(meteorite).contains("mask=251"), game.data(meteorite));
        // With an octant mined, the event is not cancelled, so the vanilla outline is kept.
        assertFalse(MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block(Minecraft.m_91087_().f_91063_.m_109153_(), hit, new PoseStack(),
                Minecraft.m_91087_().m_91269_().m_110104_())));
        game.setBlock(pedestal, "exolith:crystal_pedestal");
        game.player().m_150109_().m_6211_();
        game.give("exolith:crystal_red", 1);
        game.use(pedestal);
        game.give("exolith:spectral_resonator", 1);
        game.use(pedestal);
        ItemStack resonator = game.player().m_21205_();
        // The resonator is moved to the off hand and the main hand emptied, so the off-hand path
        // is what gets tested.
        game.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        game.player().m_21008_(InteractionHand.OFF_HAND, resonator);
        game.hold(0);
        game.look(2.5, 64.5, 0.5);
        game.messages();
        // saved box (24) plus the vanilla outline of the looked-at pedestal (24)
        assertTrue(game.frame().contains("lines: 48"));
        // No message reports a crystal's power, so the off-hand resonator gives the box but not
        // the pedestal readout.
        assertTrue(game.messages().stream().noneMatch(m -> m.contains("crystal: power")));
    }

    private static BufferedImage bar(ItemStack stack) {
        GuiGraphics g = new GuiGraphics(20, 20);
        // Returns null when the decorator reports that it drew nothing, so a test can assert that
        // an item has no bar.
        return new ExolithClient.EnergyBarDecorator().render(g, Minecraft.m_91087_().f_91062_, stack, 0, 0) ? g.image() : null;
    }

    @Test
    void energyBarFillFollowsStoredEnergyAndCrystalColour() {
        ItemStack broken = new ItemStack(ItemRegistry.ORBITAL_TIER_0.get());
        OrbitalItem.setEnergy(broken, 500);
        // A tier 0 orbital gets no bar even with energy set, and a spectral shard has no bar at
        // all.
        assertNull(bar(broken));
        assertNull(bar(new ItemStack(ItemRegistry.SPECTRAL_SHARD.get())));
        ItemStack orbital = new ItemStack(ItemRegistry.ORBITAL_TIER_1.get());
        OrbitalItem.setEnergy(orbital, 2500);
        OrbitalItem.setCrystalType(orbital, CrystalType.RED);
        // 2500 of tier 1's 5000 fills 5 of 10 px (x 3-7, row 13) in the crystal's red, brightened 1.35x in row 12
        BufferedImage image = bar(orbital);
        // x 7 is the fifth filled pixel (3 to 7) and x 8 the first track pixel. In the row above,
        // 0x3C * 1.35 = 81 = 0x51.
        assertEquals(List.of(0xFFFF3C3C, 0xFF14181D, 0xFFFF5151), List.of(image.getRGB(7, 13), image.getRGB(8, 13), image.getRGB(3, 12)));
        ItemStack crystal = new ItemStack(ItemRegistry.ENERGY_CRYSTAL.get());
        EnergyCrystal.setStoredEnergy(crystal, 2500);
        // 0.25 * 10 = 2.5 rounds to 3 px of the default blue
        image = bar(crystal);
        // Pixels x 3, 4 and 5 are filled, so x 5 is blue and x 6 shows the track colour.
        assertEquals(List.of(0xFF4AE0FF, 0xFF14181D), List.of(image.getRGB(5, 13), image.getRGB(6, 13)));
        crystal.m_41784_().m_128405_("Energy", 25000);
        // over 10000 the fill stops at the track's end (x 12); x 14 lies past the border
        image = bar(crystal);
        assertEquals(List.of(0xFF4AE0FF, 0), List.of(image.getRGB(12, 13), image.getRGB(14, 13)));
        EnergyCrystal.setStoredEnergy(crystal, 0);
        image = bar(crystal);
        // At zero energy, x 3 keeps the track colour and row 12 has no brightened fill.
        assertEquals(List.of(0xFF14181D, 0xAA000000), List.of(image.getRGB(3, 13), image.getRGB(3, 12)));
    }

    @Test
    void overlayBoxOnlyForLookedAtShowableTargetOnHotbarLayerWithoutScreen() {
        game.setBlock(new BlockPos(2, 64, 0), "exolith:accumulator");
        game.setBlock(new BlockPos(0, 64, 2), "exolith:crystal_pedestal");
        game.setBlock(new BlockPos(-2, 64, 0), "exolith:crusher");
        game.look(2.5, 64.5, 0.5);
        // Looking at an accumulator and then a crystal pedestal produces no box text.
        assertEquals(List.of(), game.screenText());
        game.look(0.5, 64.5, 2.5);
        assertEquals(List.of(), game.screenText());
        game.look(-1.5, 64.5, 0.5);
        GuiGraphics g = new GuiGraphics(427, 240);
        // Posting the overlay event for the chat panel layer draws no box text, since the box is
        // drawn only on the hotbar layer.
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g, new NamedGuiOverlay(new ResourceLocation("minecraft", "chat_panel"))));
        assertEquals(List.of(), g.texts);
        game.player().m_150109_().m_6211_();
        game.give("exolith:exolith_codex", 1);
        // Using the codex opens a screen, which hides the box. Key 256, GLFW's escape code, closes
        // it and the box returns.
        game.useItem();
        assertFalse(game.screenText().contains("Crusher"));
        game.key("256");
        assertTrue(game.screenText().contains("Crusher"));
    }

    private static int[] tooltipBorder(ItemStack stack) {
        // The event starts with two given border colours, so getting them back unchanged means no
        // listener replaced them.
        RenderTooltipEvent.Color event = new RenderTooltipEvent.Color(stack, 0x505000FF, 0x5028007F);
        MinecraftForge.EVENT_BUS.post(event);
        return new int[] {event.getBorderStart(), event.getBorderEnd()};
    }

    @Test
    void tooltipBorderTakesTheModItemsColoursAndLeavesPlainItems() {
        // The crusher item gets its own opaque pair of colours, while a plain item from Items
        // keeps the starting values.
        assertArrayEquals(new int[] {0xFF7F7F85, 0xFF39393C}, tooltipBorder(new ItemStack(ItemRegistry.CRUSHER.get())));
        assertArrayEquals(new int[] {0x505000FF, 0x5028007F}, tooltipBorder(new ItemStack(Items.f_42415_)));
    }
}
