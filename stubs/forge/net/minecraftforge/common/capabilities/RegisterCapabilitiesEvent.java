// Stand-in for Forge's RegisterCapabilitiesEvent (not available here): registers a capability type by class.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.of(type.getName());
    }
}
