// Stand-in for Forge's RegisterItemDecorationsEvent (not available here): decorators kept per item for the GUI item drawing.
package net.minecraftforge.client.event;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;

import java.util.*;

public class RegisterItemDecorationsEvent extends Event {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) { DECORATORS.computeIfAbsent(item.m_5456_(), k -> new ArrayList<>()).add(decorator); }

    public static List<IItemDecorator> decorators(Item item) { return DECORATORS.getOrDefault(item, List.of()); }
}
