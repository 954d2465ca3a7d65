/*
 * Describes one Codex node: its position, color, parent ids, unlock state and an ordered list of
 * pages built by chained builder calls. Each builder funnels into constructPages, which translates
 * the text, wraps it to 136-pixel lines with the client font and splits it into pages, reserving
 * room for a title on the first page and for recipe or item blocks marked by {CRAFT} or {ITEMS}
 * tokens. A later call with blank text fills an empty page left by a numbered token, so call order
 * matters. parseFormattedText turns § codes into styled components.
 */
package it.callefen.exolith.client.gui.data;

import it.callefen.exolith.data.TranslationHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CodexNode {
    public final String id, titleKey;
    public final ItemStack icon;
    public float x, y, z;
    public final int color;
    public final List<String> parentIds = new ArrayList<>();
    public final List<CodexPage> pages = new ArrayList<>();

    public boolean unlocked = false, completed = false;
    public float screenX, screenY, camDepthZ, screenScale = 1.0f, hoverAnim = 1.0f;
    public boolean visible = true;

    /**
     * Page budget in wrapped lines: a page holds 16, the first page gives up 2 to its title, and
     * an inline recipe block needs 8.
     */
    private static final int MAX_LINES  = 16;
    private static final int TITLE_COST = 2;
    private static final int CRAFT_COST = 8;
    private static final int ITEMS_COST = 6;

    public CodexNode(String id, String titleKey, ItemStack icon,
                     float x, float y, float z, int color) {
        this.id = id; this.titleKey = titleKey; this.icon = icon;
        this.x = x; this.y = y; this.z = z; this.color = color;
    }

    /**
     * Appends the ids in order without removing duplicates; List.of rejects null elements, so a
     * null id throws a NullPointerException.
     */
    public CodexNode parents(String... parents) {
        parentIds.addAll(List.of(parents)); return this;
    }

    public CodexNode setStatus(boolean unlocked, boolean completed) {
        this.unlocked = unlocked; this.completed = completed; return this;
    }

    /**
     * Appends the pages for one builder call after any existing pages, so successive calls build
     * the node in call order; the caller's crafts, stats and items attach only to a page made from
     * an unnumbered or "1" token.
     */
    private void constructPages(String title, String rawText, CodexPage.Type pageType,
                                List<CodexPage.CraftEntry> crafts, List<ItemStack> itemList, String stats) {
        Minecraft mc = Minecraft.m_91087_();

        if (rawText == null || rawText.trim().isEmpty()) {
            if (pageType == CodexPage.Type.CRAFTING) {
                for (CodexPage page : pages) {
                    // A CRAFTING page with no entries was left by a numbered token such as
                    // {CRAFT2} in an earlier description; the first such page takes these entries,
                    // and its title is set only if it had none.
                    if (page.type == CodexPage.Type.CRAFTING && page.craftEntries.isEmpty()) {
                        page.setCraftEntries(crafts);
                        if (stats != null && !stats.isEmpty()) page.setStats(stats);
                        if (page.titleKey.isEmpty() && title != null && !title.isEmpty()) page.titleKey = title;
                        return;
                    }
                }
            } else if (pageType == CodexPage.Type.ITEMS) {
                for (CodexPage page : pages) {
                    if (page.type == CodexPage.Type.ITEMS && page.items.isEmpty()) {
                        page.items.addAll(itemList);
                        if (page.titleKey.isEmpty() && title != null && !title.isEmpty()) page.titleKey = title;
                        return;
                    }
                }
            }

            CodexPage page = new CodexPage(pageType);
            // The title is applied only when this is the node's very first page, so later blank
            // calls produce untitled pages.
            if (pages.isEmpty() && title != null) page.titleKey = title;
            page.setCraftEntries(crafts);
            page.items = new ArrayList<>(itemList);
            if (stats != null && !stats.isEmpty()) page.setStats(stats);
            pages.add(page);
            return;
        }

        // A null or empty translation falls back to the raw text, so literal strings work as well
        // as keys.
        String str = TranslationHandler.translate(rawText);
        if (str == null || str.isEmpty()) {
            str = rawText;
        }
        
        // Strip 3+ consecutive newlines down to 2 to preserve intended paragraphs but remove huge gaps
        str = str.replace("\r\n", "\n");
        str = str.replaceAll("\n{3,}", "\n\n");

        // After the normalising above, splitting yields at most one empty part between paragraphs;
        // the -1 limit keeps trailing empty parts, which become spacers that are stripped at the
        // end.
        String[] parts = str.split("\n", -1);
        List<FormattedCharSequence> curLines = new ArrayList<>();

        // Track if we need a title for the first page
        boolean[] first = { pages.isEmpty() };

        // first is a one-element array so appendLine can clear the shared title-pending flag; each
        // part is handled as a token line, a blank line or plain text.
        for (String part : parts) {
            Matcher mCraft = Pattern.compile("\\{CRAFT(\\d*)\\}").matcher(part);
            Matcher mItems = Pattern.compile("\\{ITEMS(\\d*)\\}").matcher(part);

            // Tokens count only when the page type matches, so {CRAFT} in a text flow falls
            // through and is rendered literally; only the first token in a part is handled.
            if (pageType == CodexPage.Type.CRAFTING && mCraft.find()) {
                String token = mCraft.group(0);
                String num   = mCraft.group(1);

                String before = part.substring(0, part.indexOf(token)).trim();
                if (!before.isEmpty()) {
                    for (FormattedCharSequence p : mc.f_91062_.m_92923_(parseFormattedText(before), 136))
                        appendLine(curLines, p, title, first);
                }

                boolean hasTitle = first[0] && title != null && !title.isEmpty();
                int maxLines = hasTitle ? (MAX_LINES - TITLE_COST) : MAX_LINES;
                // Lines that leave fewer than CRAFT_COST free go onto their own text page first:
                // without a title 9 > 16 - 8 flushes while 8 lines stay above the recipe; with a
                // pending title the limit is 14 - 8 = 6.
                if (curLines.size() > maxLines - CRAFT_COST) {
                    CodexPage textPage = new CodexPage(CodexPage.Type.TEXT);
                    if (first[0]) { textPage.titleKey = title; first[0] = false; }
                    textPage.lines = new ArrayList<>(curLines);
                    pages.add(textPage);
                    curLines.clear();
                }

                CodexPage craftPage = new CodexPage(CodexPage.Type.CRAFTING);
                if (first[0]) { craftPage.titleKey = title; first[0] = false; }
                craftPage.lines = new ArrayList<>(curLines);
                // Only {CRAFT} or {CRAFT1} receives this call's entries and stats; {CRAFT2} and
                // higher leave an empty page for a later blank-text call to fill.
                if (num.isEmpty() || num.equals("1")) {
                    craftPage.setCraftEntries(crafts);
                    if (stats != null && !stats.isEmpty()) craftPage.setStats(stats);
                }
                pages.add(craftPage);
                curLines.clear();

                String after = part.substring(part.indexOf(token) + token.length()).trim();
                if (!after.isEmpty()) {
                    for (FormattedCharSequence p : mc.f_91062_.m_92923_(parseFormattedText(after), 136))
                        appendLine(curLines, p, title, first);
                }

            } else if (pageType == CodexPage.Type.ITEMS && mItems.find()) {
                String token = mItems.group(0);
                String num   = mItems.group(1);

                String before = part.substring(0, part.indexOf(token)).trim();
                if (!before.isEmpty()) {
                    for (FormattedCharSequence p : mc.f_91062_.m_92923_(parseFormattedText(before), 136))
                        appendLine(curLines, p, title, first);
                }

                // The grid is sized at four items per row, two lines per row plus one: 6 items
                // give 2 rows and a cost of 5, and an empty list still costs 3.
                int rows = Math.max(1, (int) Math.ceil(itemList.size() / 4.0));
                int dynamicItemsCost = (rows * 2) + 1;

                boolean hasTitle = first[0] && title != null && !title.isEmpty();
                int pageCapacity = hasTitle ? (MAX_LINES - TITLE_COST) : MAX_LINES;

                // With 12 lines gathered and no pending title, 12 + 5 = 17 exceeds 16, so those
                // lines are flushed to a text page before the items page.
                if (curLines.size() + dynamicItemsCost > pageCapacity) {
                    CodexPage textPage = new CodexPage(CodexPage.Type.TEXT);
                    if (first[0]) { textPage.titleKey = title; first[0] = false; }
                    textPage.lines = new ArrayList<>(curLines);
                    pages.add(textPage);
                    curLines.clear();
                }

                CodexPage itemsPage = new CodexPage(CodexPage.Type.ITEMS);
                if (first[0]) { itemsPage.titleKey = title; first[0] = false; }
                itemsPage.lines = new ArrayList<>(curLines);
                // As with crafts, only an unnumbered or "1" token copies the items; other numbers
                // leave the page's items for a later blank call to fill.
                if (num.isEmpty() || num.equals("1")) {
                    itemsPage.items = new ArrayList<>(itemList);
                }
                curLines.clear();

                String after = part.substring(part.indexOf(token) + token.length()).trim();
                pages.add(itemsPage);
                if (!after.isEmpty()) {
                    for (FormattedCharSequence p : mc.f_91062_.m_92923_(parseFormattedText(after), 136))
                        appendLine(curLines, p, title, first);
                }

            } else if (part.isEmpty()) {
                // Keep paragraph breaks as a single spacer line only.
                if (!curLines.isEmpty())
                    appendLine(curLines, FormattedCharSequence.f_13691_, title, first);
            } else {
                // Each wrapped line goes through appendLine, which starts a new text page whenever
                // the current one is full.
                for (FormattedCharSequence p : mc.f_91062_.m_92923_(parseFormattedText(part), 136))
                    appendLine(curLines, p, title, first);
            }
        }

        if (!curLines.isEmpty()) {
            // Spacers are matched by identity with the shared empty sequence, so trailing blank
            // lines never end a page, and a remainder made only of spacers adds nothing.
            while (!curLines.isEmpty() && curLines.get(curLines.size() - 1) == FormattedCharSequence.f_13691_) {
                curLines.remove(curLines.size() - 1);
            }

            if (!curLines.isEmpty()) {
                CodexPage textPage = new CodexPage(CodexPage.Type.TEXT);
                if (first[0]) { textPage.titleKey = title; }
                textPage.lines = new ArrayList<>(curLines);
                pages.add(textPage);
            }
        }
    }

    /**
     * Flushes the running list as a TEXT page once it is full, then adds the line: with a pending
     * non-empty title the limit is 14, so the 15th line opens a fresh page and the first 14 keep
     * the title. The flag is cleared on the first flush even when the title is null or empty.
     */
    private void appendLine(List<FormattedCharSequence> lines,
                            FormattedCharSequence line, String title, boolean[] first) {
        boolean hasTitle = first[0] && title != null && !title.isEmpty();
        int max = hasTitle ? (MAX_LINES - TITLE_COST) : MAX_LINES;
        
        if (lines.size() >= max) {
            CodexPage page = new CodexPage(CodexPage.Type.TEXT);
            if (first[0]) {
                page.titleKey = title;
                first[0] = false; // Reset so subsequent pages don't get the title
            }
            page.lines = new ArrayList<>(lines);
            pages.add(page);
            lines.clear();
        }
        lines.add(line);
    }

    /**
     * Parses a string containing vanilla Minecraft format codes (§) into a Minecraft Component.
     */
    public static Component parseFormattedText(String text) {
        // Text without § becomes one plain literal with no explicit style.
        if (text == null || text.isEmpty()) return Component.m_237119_();
        if (!text.contains("§")) return Component.m_237113_(text);
        
        MutableComponent root = Component.m_237119_();
        Style style = Style.f_131099_.m_131136_(false).m_131155_(false).m_131162_(false).m_178522_(false).m_178524_(false);
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A § with a following character consumes both, lower-casing the code so §L acts like
            // §l; a § as the last character is kept as text.
            if (c == '§' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(i + 1));
                i++;
                
                // Flush the text accumulated so far with the current style
                if (sb.length() > 0) {
                    root.m_7220_(Component.m_237113_(sb.toString()).m_6270_(style));
                    sb.setLength(0);
                }
                
                // Codes k, l, m, n and o each switch on one flag and accumulate, so §l§o stacks
                // two formats, while §r returns to the base style. For "§lA§cB", A is flushed with
                // the l flag and B gets a fresh style from c.
                switch (code) {
                    case 'k': style = style.m_178524_(true); break;
                    case 'l': style = style.m_131136_(true); break;
                    case 'm': style = style.m_178522_(true); break;
                    case 'n': style = style.m_131162_(true); break;
                    case 'o': style = style.m_131155_(true); break;
                    case 'r': style = Style.f_131099_.m_131136_(false).m_131155_(false).m_131162_(false).m_178522_(false).m_178524_(false); break;
                    default:
                        ChatFormatting f = ChatFormatting.m_126645_(code);
                        if (f != null) {
                            // A formatting for which m_126664_ holds replaces the whole style and
                            // drops earlier flags; other recognised codes leave the style
                            // unchanged, and unknown codes vanish from the output.
                            if (f.m_126664_()) style = Style.f_131099_.m_131140_(f).m_131136_(false).m_131155_(false);
                            else if (f == ChatFormatting.RESET) style = Style.f_131099_.m_131136_(false).m_131155_(false).m_131162_(false).m_178522_(false).m_178524_(false);
                        }
                        break;
                }
            } else {
                sb.append(c);
            }
        }
        
        if (sb.length() > 0) {
            root.m_7220_(Component.m_237113_(sb.toString()).m_6270_(style));
        }
        
        return root;
    }

    // ── public builders ──────────────────────────────

    public CodexNode addTextFlow(String title, String text) {
        constructPages(title, text, CodexPage.Type.TEXT, List.of(), List.of(), "");
        return this;
    }

    public CodexNode addCraftingPage(String title, ItemStack item, String desc) {
        return addCraftingPage(title, item, desc, "");
    }
    /**
     * Wraps the single item as a STANDARD entry; with a blank desc this fills the first empty
     * crafting page.
     */
    public CodexNode addCraftingPage(String title, ItemStack item, String desc, String stats) {
        constructPages(title, desc, CodexPage.Type.CRAFTING,
                List.of(new CodexPage.CraftEntry(item, CodexPage.CraftType.STANDARD)), List.of(), stats);
        return this;
    }

    public CodexNode addCrystallophonePage(String title, ItemStack item, String desc) {
        return addCrystallophonePage(title, item, desc, "");
    }
    public CodexNode addCrystallophonePage(String title, ItemStack item, String desc, String stats) {
        constructPages(title, desc, CodexPage.Type.CRAFTING,
                List.of(new CodexPage.CraftEntry(item, CodexPage.CraftType.CRYSTALLOPHONE)), List.of(), stats);
        return this;
    }

    public CodexNode addMixedCyclingCraftingPage(String title, String desc, String stats, CodexPage.CraftEntry... entries) {
        constructPages(title, desc, CodexPage.Type.CRAFTING, List.of(entries), List.of(), stats);
        return this;
    }

    public CodexNode addCyclingCraftingPage(String title, String desc, String stats, ItemStack... items) {
        List<CodexPage.CraftEntry> list = new ArrayList<>();
        for (ItemStack s : items) list.add(new CodexPage.CraftEntry(s, CodexPage.CraftType.STANDARD));
        constructPages(title, desc, CodexPage.Type.CRAFTING, list, List.of(), stats);
        return this;
    }
    public CodexNode addCyclingCraftingPage(String title, String desc, ItemStack... items) {
        return addCyclingCraftingPage(title, desc, "", items);
    }
    
    public CodexNode addMixedCyclingCraftingPage(String title, String desc, CodexPage.CraftEntry... entries) {
        return addMixedCyclingCraftingPage(title, desc, "", entries);
    }

    public CodexNode addItemsPage(String title, String text, ItemStack... items) {
        constructPages(title, text, CodexPage.Type.ITEMS, List.of(), List.of(items), "");
        return this;
    }

    /**
     * Each Item is mapped through Item::m_7968_ into a stack before taking the shared items path.
     */
    public CodexNode addItemsPage(String title, String text, Item... items) {
        constructPages(title, text, CodexPage.Type.ITEMS, List.of(),
                Arrays.stream(items).map(Item::m_7968_).toList(), "");
        return this;
    }
}
