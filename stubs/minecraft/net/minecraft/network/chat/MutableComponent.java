// Stand-in for Minecraft's MutableComponent (not available here): a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String literal, key, fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public MutableComponent m_6270_(Style s) { style = s; return this; }
    public MutableComponent m_130948_(Style s) { style = s.m_131146_(style); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131157_(f); return this; }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) style = style.m_131157_(f);
        return this;
    }

    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    private String ownText() {
        if (literal != null) return literal;
        String pattern = fallback != null ? Language.m_128107_().m_118919_(key, fallback) : Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int j = i + 1, index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (pattern.charAt(i + 1) == 's') {
                index = next++;
                i++;
            } else if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
                continue;
            } else {
                out.append(c);
                continue;
            }
            // An index past the last argument is skipped silently; Minecraft treats it as a format
            // error and shows the raw pattern.
            if (index >= 0 && index < args.length) out.append(args[index] instanceof Component a ? a.getString() : String.valueOf(args[index]));
        }
        return out.toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public FormattedCharSequence m_7532_() { return visual(Style.f_131099_); }

    private FormattedCharSequence visual(Style parent) {
        Style s = style.m_131146_(parent);
        List<FormattedCharSequence> parts = new ArrayList<>();
        parts.add(FormattedCharSequence.m_13714_(ownText(), s));
        for (Component c : siblings) parts.add(c instanceof MutableComponent m ? m.visual(s) : c.m_7532_());
        return FormattedCharSequence.m_13722_(parts);
    }

    @Override public String toString() { return getString(); }
}
