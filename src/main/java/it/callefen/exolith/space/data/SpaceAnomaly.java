/*
 * Describes an anomaly placed at an x, y point, with a spawn tick, an expire tick, a type key and
 * a loot list. It can be written to a CompoundTag and read back. save and load share the key names
 * Id, X, Y, SpawnTick, ExpireTick, TypeKey and Loot, so renaming a key on one side alone loses
 * that value on the next load.
 */
package it.callefen.exolith.space.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class SpaceAnomaly {
    public final UUID id;
    public final float x, y;
    public final long spawnTick;
    public final long expireTick;
    public final String typeKey;
    public final List<ItemStack> lootTable;

    public SpaceAnomaly(UUID id, float x, float y, long spawnTick, long expireTick, String typeKey,
            List<ItemStack> lootTable) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.spawnTick = spawnTick;
        this.expireTick = expireTick;
        this.typeKey = typeKey;
        // A null loot list becomes an empty list, so both save and callers can iterate lootTable
        // without checking for null.
        this.lootTable = lootTable != null ? lootTable : new ArrayList<>();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // id and typeKey are written without a null check, so both must be set before save is
        // called.
        tag.m_128362_("Id", id);
        tag.m_128350_("X", x);
        tag.m_128350_("Y", y);
        tag.m_128356_("SpawnTick", spawnTick);
        tag.m_128356_("ExpireTick", expireTick);
        tag.m_128359_("TypeKey", typeKey);

        ListTag list = new ListTag();
        for (ItemStack s : lootTable) {
            // Stacks for which m_41619_ returns true are skipped here, and load filters the same
            // way, so they never reach the saved list.
            if (!s.m_41619_())
                list.add(s.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Loot", list);
        return tag;
    }

    public static SpaceAnomaly load(CompoundTag tag) {
        // Each field is read with the same key name and numeric type that save used: floats for X
        // and Y, longs for the two ticks.
        UUID id = tag.m_128342_("Id");
        float x = tag.m_128457_("X");
        float y = tag.m_128457_("Y");
        long spawn = tag.m_128454_("SpawnTick");
        long exp = tag.m_128454_("ExpireTick");
        String key = tag.m_128461_("TypeKey");

        List<ItemStack> loot = new ArrayList<>();
        ListTag list = tag.m_128437_("Loot", 10);
        for (int i = 0; i < list.size(); i++) {
            ItemStack s = ItemStack.m_41712_(list.m_128728_(i));
            // The filter is applied again on load, so loot holds only stacks for which m_41619_ is
            // false.
            if (!s.m_41619_())
                loot.add(s);
        }

        return new SpaceAnomaly(id, x, y, spawn, exp, key, loot);
    }
}
