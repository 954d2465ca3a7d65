// Stand-in for Minecraft's LanguageManager (not available here): the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    public String m_264236_() { return "en_us"; }
}
