// Stand-in for Minecraft's FormattedCharSink (not available here): receives styled characters one by one.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSink {
    boolean m_6411_(int index, Style style, int codePoint);
}
