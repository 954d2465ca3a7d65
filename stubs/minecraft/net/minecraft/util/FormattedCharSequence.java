// Stand-in for Minecraft's FormattedCharSequence (not available here): styled text fed char by char to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = sink -> true;

    boolean m_13731_(FormattedCharSink sink);

    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); i++) if (!sink.m_6411_(i, style, text.charAt(i))) return false;
            return true;
        };
    }

    static FormattedCharSequence m_13722_(java.util.List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) if (!p.m_13731_(sink)) return false;
            return true;
        };
    }
}
