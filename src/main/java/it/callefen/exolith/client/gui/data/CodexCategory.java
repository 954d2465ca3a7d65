/*
 * Holds a Codex category's id, title key and icon plus its nodes keyed by node id; the
 * LinkedHashMap keeps insertion order, and adding a node whose id already exists replaces it in
 * place.
 */
package it.callefen.exolith.client.gui.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Represents a category in the Codex
 */
public class CodexCategory {
    public final String id;
    public final String titleKey;
    public final ItemStack icon;
    public final Map<String, CodexNode> nodes = new LinkedHashMap<>();

    public CodexCategory(String id, String titleKey, ItemStack icon) {
        this.id = id;
        this.titleKey = titleKey;
        this.icon = icon;
    }

    public CodexNode addNode(CodexNode node) {
        nodes.put(node.id, node);
        return node;
    }
}
