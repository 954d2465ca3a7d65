/*
 * Drives the codex from item use through the node map into a node's page book, then checks how
 * CodexNode's page builders split text, crafting grids and item rows into pages. Page layout is
 * compared as shape strings, so one assertion covers every page's type, title flag and counts of
 * lines, crafting entries and items.
 */
package it.callefen.exolith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.exolith.client.gui.CodexBookScreen;
import it.callefen.exolith.client.gui.CodexScreen;
import it.callefen.exolith.client.gui.data.CodexNode;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CodexTest extends GameTest {

    /**
     * Builds n numbered lines, l0 to l(n-1), joined by newlines. For example, lines(3) is
     * "l0\nl1\nl2" and lines(0) is an empty string.
     */
    private static String lines(int n) {
        return IntStream.range(0, n).mapToObj(i -> "l" + i).collect(Collectors.joining("\n"));
    }

    /**
     * Encodes each page as its type, then a star if it has a title key, then lines/craft
     * entries/items. Pages are separated by spaces, so a titled 14-line text page reads
     * TEXT*14/0/0.
     */
    private static String shape(CodexNode node) {
        return node.pages.stream().map(p -> p.type + (p.titleKey.isEmpty() ? "" : "*") + p.lines.size() + "/" + p.craftEntries.size() + "/" + p.items.size())
                .collect(Collectors.joining(" "));
    }

    @Test
    void codexItemOpensNodeBookWithTextAndRecipe() {
        game.give("exolith:exolith_codex", 1);
        game.hold(game.inventory().size() - 1);
        game.useItem();
        assertInstanceOf(CodexScreen.class, game.screen());
        // the telescope node (-20,-70,-20) projects to about (196.5, 70.1) at the starting camera
        game.click(197, 70, 0);
        // The first click only selects the node and shows its title; a second click on the same
        // spot opens the book.
        assertTrue(game.screenText().contains("Astronomical Terminal"));
        game.click(197, 70, 0);
        assertInstanceOf(CodexBookScreen.class, game.screen());
        // first grid slot of the right-hand crafting page: book at (56,25), page +152, grid +21+4+1 / +84+4+1
        game.click(240, 120, 0);
        List<String> text = game.screenText();
        assertTrue(text.containsAll(List.of("Astronomical Terminal", "Telescope - flight", "faster.", "Spectral Shard")), text.toString());
        // Key code 256 is escape under GLFW; it leaves the book and goes back to the node map
        // rather than closing every screen.
        game.key("256");
        assertInstanceOf(CodexScreen.class, game.screen());
    }

    @Test
    void textFlowFillsFourteenLinesUnderTitleThenSixteen() {
        CodexNode titled = new CodexNode("a", "t", ItemStack.f_41583_, 0, 0, 0, 0).addTextFlow("title", lines(31));
        // 31 lines split into 14 under the title, then 16 on a full untitled page, then the last
        // 1.
        assertEquals("TEXT*14/0/0 TEXT16/0/0 TEXT1/0/0", shape(titled));
        CodexNode plain = new CodexNode("b", "t", ItemStack.f_41583_, 0, 0, 0, 0).addTextFlow("", lines(17));
        // Without a title the first page also takes 16, so 17 lines become 16 plus 1.
        assertEquals("TEXT16/0/0 TEXT1/0/0", shape(plain));
        CodexNode spaced = new CodexNode("c", "t", ItemStack.f_41583_, 0, 0, 0, 0).addTextFlow("title", "\n\na\n\n\n\nb\n\n\n");
        // Leading and trailing blank lines are dropped, and the run of four blanks between a and b
        // shrinks to one, leaving a, a blank line and b.
        assertEquals("TEXT*3/0/0", shape(spaced));
    }

    @Test
    void craftTokenSplitsCraftingPageAndFlushesLongText() {
        ItemStack a = new ItemStack(Items.f_42416_), b = new ItemStack(Items.f_42415_);
        CodexNode fits = new CodexNode("a", "t", ItemStack.f_41583_, 0, 0, 0, 0).addCraftingPage("title", a, lines(6) + "\n{CRAFT1}\nafter");
        // A titled crafting page holds at most 6 text lines above its grid; the text after the
        // token goes on to a new text page.
        assertEquals("CRAFTING*6/1/0 TEXT1/0/0", shape(fits));
        CodexNode flushed = new CodexNode("b", "t", ItemStack.f_41583_, 0, 0, 0, 0).addCraftingPage("title", a, lines(7) + "\n{CRAFT1}");
        // With 7 lines the text no longer fits, so it moves to its own titled text page and the
        // grid starts an untitled crafting page with no lines.
        assertEquals("TEXT*7/0/0 CRAFTING0/1/0", shape(flushed));
        CodexNode later = new CodexNode("c", "t", ItemStack.f_41583_, 0, 0, 0, 0)
                .addCraftingPage("title", a, "x\n{CRAFT1}\ny\n{CRAFT2}").addCraftingPage("", b, "");
        // The second addCraftingPage call fills {CRAFT2}, so page two carries y and the stack b
        // passed in that call.
        assertEquals("CRAFTING*1/1/0 CRAFTING1/1/0", shape(later));
        assertEquals(b, later.pages.get(1).craftEntries.get(0).stack());
        CodexNode textOnly = new CodexNode("d", "t", ItemStack.f_41583_, 0, 0, 0, 0).addTextFlow("", "{CRAFT1}");
        // In a plain text flow the token stays an ordinary line and adds no craft entry.
        assertEquals("TEXT1/0/0", shape(textOnly));
    }

    @Test
    void itemsTokenReservesRowsAndFillsLaterEmptyPage() {
        ItemStack[] five = {new ItemStack(Items.f_42416_), new ItemStack(Items.f_42415_), new ItemStack(Items.f_42413_), new ItemStack(Items.f_42403_), new ItemStack(Items.f_42525_)};
        // five items take two rows: 2 * 2 + 1 = 5 lines of the 14 a titled page holds
        CodexNode fits = new CodexNode("a", "t", ItemStack.f_41583_, 0, 0, 0, 0).addItemsPage("title", lines(9) + "\n{ITEMS1}", five);
        // 9 text lines plus 5 reserved lines make 14, exactly one titled page, so the text and the
        // items share it.
        assertEquals("ITEMS*9/0/5", shape(fits));
        CodexNode flushed = new CodexNode("b", "t", ItemStack.f_41583_, 0, 0, 0, 0).addItemsPage("title", lines(10) + "\n{ITEMS1}", five);
        // 10 + 5 = 15 overflows, so the text moves to its own page and the items get an untitled
        // page.
        assertEquals("TEXT*10/0/0 ITEMS0/0/5", shape(flushed));
        CodexNode later = new CodexNode("c", "t", ItemStack.f_41583_, 0, 0, 0, 0)
                .addItemsPage("title", "x\n{ITEMS1}\ny\n{ITEMS2}", five[0]).addItemsPage("", "", five[1], five[2]);
        // {ITEMS2} takes the two stacks of the second call, so page two holds one line and two
        // items.
        assertEquals("ITEMS*1/0/1 ITEMS1/0/2", shape(later));
    }
}
