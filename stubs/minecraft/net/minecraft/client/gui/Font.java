// Stand-in for Minecraft's Font (no glyph atlas here): a fixed-width font, 6 px per character and 9 px per line, with word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every glyph advances 6 px here, bold and wide ones too, where Minecraft measures each glyph's
 * own width.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    public record Glyph(int codePoint, Style style) {}

    public List<Glyph> glyphs(FormattedCharSequence seq) {
        List<Glyph> out = new ArrayList<>();
        Style[] overlay = {null};
        boolean[] code = {false};
        seq.m_13731_((i, style, cp) -> {
            if (code[0]) {
                code[0] = false;
                ChatFormatting f = ChatFormatting.m_126645_((char) cp);
                if (f == ChatFormatting.RESET) overlay[0] = null;
                else if (f != null) overlay[0] = f.m_126664_() || overlay[0] == null ? Style.f_131099_.m_131157_(f) : overlay[0].m_131157_(f);
            } else if (cp == '\u00a7') {
                code[0] = true;
            } else {
                out.add(new Glyph(cp, overlay[0] == null ? style : overlay[0].m_131146_(style)));
            }
            return true;
        });
        return out;
    }

    public int m_92895_(String text) { return m_92724_(FormattedCharSequence.m_13714_(text, Style.f_131099_)); }
    public int m_92852_(Component text) { return m_92724_(text.m_7532_()); }
    public int m_92724_(FormattedCharSequence text) { return glyphs(text).size() * CHAR_WIDTH; }

    /**
     * Wraps by glyph count, breaking at the last space or else mid-word, where Minecraft's
     * splitter measures real widths.
     */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Glyph> line = new ArrayList<>();
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        for (Glyph g : glyphs(text.m_7532_())) {
            if (g.codePoint == '\n') { lines.add(sequence(line)); line = new ArrayList<>(); continue; }
            if (line.size() >= max) {
                int space = -1;
                for (int i = line.size() - 1; i > 0 && space < 0; i--) if (line.get(i).codePoint == ' ') space = i;
                if (g.codePoint == ' ') { lines.add(sequence(line)); line = new ArrayList<>(); continue; }
                List<Glyph> rest = space < 0 ? new ArrayList<>() : new ArrayList<>(line.subList(space + 1, line.size()));
                lines.add(sequence(space < 0 ? line : line.subList(0, space)));
                line = rest;
            }
            line.add(g);
        }
        lines.add(sequence(line));
        return lines;
    }

    private static FormattedCharSequence sequence(List<Glyph> glyphs) {
        List<Glyph> copy = List.copyOf(glyphs);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) if (!sink.m_6411_(i, copy.get(i).style, copy.get(i).codePoint)) return false;
            return true;
        };
    }
}
