// Stand-in for Minecraft's Component (not available here): literal or translatable text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    String getString();
    Style m_7383_();
    List<Component> m_7360_();
    FormattedCharSequence m_7532_();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null, new Object[0]); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, null, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, null, args); }
    static MutableComponent m_264568_(String key, String fallback) { return new MutableComponent(null, key, fallback, new Object[0]); }
}
