// Stand-in for Forge's RegisterKeyMappingsEvent (not available here): the mod's key mappings, kept for the input side.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;

public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void register(KeyMapping key) { MAPPINGS.add(key); }

    public static List<KeyMapping> mappings() { return MAPPINGS; }
}
