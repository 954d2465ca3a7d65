/*
 * An item that stacks to one and carries gradient colors, a ProbeModuleType and a model id string,
 * all fixed at construction; the type and the id are only read back through the getters.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.data.ProbeModuleType;

import net.minecraft.world.item.Item;

public class ProbeModuleItem extends ColoredItem {

    private final ProbeModuleType moduleType;

    private final String modelId;

    public ProbeModuleItem(int startColor, int endColor, ProbeModuleType moduleType, String modelId) {
        super(new Item.Properties().m_41487_(1), startColor, endColor);
        this.moduleType = moduleType;
        this.modelId = modelId;
    }

    public ProbeModuleType getModuleType() {
        return moduleType;
    }

    public String getModelId() {
        return modelId;
    }

}
