/*
 * Holds a crash site on one planet: which planet, the tick it was created and the items that can
 * be salvaged there. It can be written to a CompoundTag and read back. save writes the keys
 * PlanetId, CreatedTick and Loot, and load reads the same keys, so the two must change together.
 */
package it.callefen.exolith.space.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CrashedSite {
    public final ResourceLocation planetId;
    public final long createdTick;
    public final List<ItemStack> salvageableLoot;

    public CrashedSite(ResourceLocation planetId, long createdTick, List<ItemStack> salvageableLoot) {
        this.planetId = planetId;
        this.createdTick = createdTick;
        // A null loot list is replaced by a new empty list, so save can loop over salvageableLoot
        // without a null check.
        this.salvageableLoot = salvageableLoot != null ? salvageableLoot : new ArrayList<>();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // PlanetId is left out when planetId is null; load then finds no such key and restores
        // planetId as null.
        if (planetId != null) {
            tag.m_128359_("PlanetId", planetId.toString());
        }
        tag.m_128356_("CreatedTick", createdTick);

        ListTag lootList = new ListTag();
        for (ItemStack stack : salvageableLoot) {
            // Stacks for which m_41619_ returns true are not written, and load drops the same
            // stacks, so a round trip keeps only the others.
            if (!stack.m_41619_()) {
                lootList.add(stack.m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("Loot", lootList);
        return tag;
    }

    public static CrashedSite load(CompoundTag tag) {
        ResourceLocation planetId = tag.m_128441_("PlanetId") ? ResourceLocation.m_135820_(tag.m_128461_("PlanetId"))
                : null;
        long createdTick = tag.m_128454_("CreatedTick");
        List<ItemStack> loot = new ArrayList<>();

        ListTag lootList = tag.m_128437_("Loot", 10);
        for (int i = 0; i < lootList.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(lootList.m_128728_(i));
            if (!stack.m_41619_()) {
                loot.add(stack);
            }
        }
        return new CrashedSite(planetId, createdTick, loot);
    }
}
