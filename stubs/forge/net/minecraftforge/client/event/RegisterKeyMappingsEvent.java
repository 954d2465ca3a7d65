// Stand-in for Forge's RegisterKeyMappingsEvent (not available here): the host knows each KeyMapping by name from its creation, so registering keeps nothing.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping key) {}
}
