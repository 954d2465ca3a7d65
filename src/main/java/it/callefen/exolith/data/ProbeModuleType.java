/*
 * Lists the probe module kinds, each with a string id and an integer mass. The id also builds a
 * translation key for the display name.
 */
package it.callefen.exolith.data;

import net.minecraft.network.chat.Component;

public enum ProbeModuleType{
    HULL("hull", 1200),
    ENGINE("engine", 300),
    ENERGY("energy", 200),
    RESONATOR("resonator", 150),
    SHIELD("shield", 600),
    SHIELD2("shield2", 1000),
    TOOL("tool", 450);

    private final String id;
    private final int mass;

    ProbeModuleType(String id, int mass){
        this.id = id;
        this.mass = mass;
    }

    public String getId(){
        return id;
    }

    public Component getDisplayName(){
        // For example, SHIELD2 gives the key "module_type.exolith.shield2".
        return Component.m_237115_("module_type.exolith." + id);
    }

    public int getMass() {
        return mass;
    }
}
