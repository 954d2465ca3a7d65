/*
 * Stores up to MAX_INTERNAL_ENERGY in the stack's "Energy" tag and refills it from one bound
 * accumulator. Using the crystal on an AccumulatorTile records that block's position in
 * BoundX/BoundY/BoundZ and tops the crystal up directly from the tile. After that, the inventory
 * tick and every call to extractEnergy pull at most 100 through ExolithEnergyData, which looks the
 * accumulator up by the saved position. All energy reads and writes go through getStoredEnergy and
 * setStoredEnergy, which clamp the value. The same value drives the bar width and the tooltip,
 * which also shows the binding.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.capability.ExolithEnergyData;
import it.callefen.exolith.tiles.AccumulatorTile;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EnergyCrystal extends ColoredItem {

    /**
     * Capacity in FE. setStoredEnergy clamps to 0 through this value, and the bar width divides by
     * it.
     */
    public static final int MAX_INTERNAL_ENERGY = 10_000;

    public EnergyCrystal() {
        super(new Item.Properties().m_41487_(1), 0xFFABCFF2, 0xFF634C7E);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();

        // Any use on an AccumulatorTile binds the crystal, even a second time. The new position
        // overwrites the old one, so only one binding is kept.
        if (level.m_7702_(pos) instanceof AccumulatorTile accumulator) {
            if (!level.f_46443_ && player != null) {
                // Salva la posizione dell'accumulatore nei dati del cristallo
                CompoundTag tag = stack.m_41784_();
                // The position is stored as three separate ints; the presence of BoundX alone is
                // later taken to mean the crystal is bound.
                tag.m_128405_("BoundX", pos.m_123341_());
                tag.m_128405_("BoundY", pos.m_123342_());
                tag.m_128405_("BoundZ", pos.m_123343_());

                // Trasferisci energia iniziale
                int current = getStoredEnergy(stack);
                int needed = MAX_INTERNAL_ENERGY - current;
                // The first top-up is not limited to 100, unlike the periodic recharge. For
                // example, 9,200 stored gives needed 800, and the tile returns whatever part of
                // that 800 it can supply.
                if (needed > 0) {
                    int extracted = accumulator.getEnergyStorage().extractEnergy(needed, false);
                    setStoredEnergy(stack, current + extracted);
                }

                // Feedback al player nell'actionbar
                player.m_5661_(Component.m_237110_("message.exolith.crystal.bound_success",
                                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                                String.format("%,d", getStoredEnergy(stack)),
                                String.format("%,d", MAX_INTERNAL_ENERGY))
                                .m_130940_(ChatFormatting.GRAY),
                        true);

                level.m_5594_(null, pos, SoundEvents.f_11736_,
                        SoundSource.PLAYERS, 0.8f, 1.6f);
            }
            // Returns a success result on both sides whenever the target is an accumulator, so the
            // parent handling is not reached for it, even on the client, where nothing is done.
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Any other block falls through to the parent.
        return super.m_6225_(context);
    }

    /**
     * Chiamato ogni tick quando l'item è nell'inventario.
     * Ogni 20 tick (1 secondo), se è bindato a un accumulatore, preleva energia.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // m_46467_ is the level's game time, so the modulo limits recharging to one tick in every
        // 20, and only on the server.
        if (!level.f_46443_ && level.m_46467_() % 20 == 0) {
            rechargeFromBoundAccumulator(stack, level);
        }
    }

    /**
     * Preleva energia dall'accumulatore al quale è bindato.
     */
    public static void rechargeFromBoundAccumulator(ItemStack stack, Level level) {
        // The saved energy data comes from a ServerLevel; on any other level the call does
        // nothing.
        if (!(level instanceof ServerLevel serverLevel)) return;

        int current = getStoredEnergy(stack);
        // A full crystal returns before any tag or saved data is read.
        if (current >= MAX_INTERNAL_ENERGY) return; // già ricaricato

        // Controlla se c'è una posizione salvata
        CompoundTag tag = stack.m_41783_();
        // The tag check avoids reading a position from an unbound crystal, where every coordinate
        // would read as 0.
        if (tag == null || !tag.m_128441_("BoundX")) return;

        BlockPos pos = new BlockPos(
                tag.m_128451_("BoundX"),
                tag.m_128451_("BoundY"),
                tag.m_128451_("BoundZ")
        );

        // Usa i dati salvati invece della BlockEntity
        ExolithEnergyData energyData = ExolithEnergyData.get(serverLevel);
        // A position not known to ExolithEnergyData stops the recharge, but the binding tags are
        // kept and the lookup is tried again on each later call.
        if (!energyData.hasAccumulator(pos)) return;

        // Preleva al massimo 100 FE per ricarica
        int needed = MAX_INTERNAL_ENERGY - current;
        // Caps each recharge at 100. For example, 9,950 stored gives needed 50, so 50 is
        // requested; 0 stored gives needed 10,000, so 100 is requested.
        int toExtract = Math.min(needed, 100);
        int extracted = energyData.extractEnergy(pos, toExtract, false);
        // The stack tag is written only when something was actually extracted.
        if (extracted > 0) {
            setStoredEnergy(stack, current + extracted);
        }
    }

    // ─────────────────────────────────────────────
    // API Energia statica
    // ─────────────────────────────────────────────

    public static int getStoredEnergy(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack without a tag reads as 0; a tag without "Energy" also reads as 0.
        return tag != null ? tag.m_128451_("Energy") : 0;
    }

    public static void setStoredEnergy(ItemStack stack, int energy) {
        CompoundTag tag = stack.m_41784_();
        // Creates the tag if it is absent, then clamps the value. For example, 12,000 is stored as
        // 10,000 and -5 as 0.
        tag.m_128405_("Energy", Math.max(0, Math.min(energy, MAX_INTERNAL_ENERGY)));
    }

    /**
     * Preleva energia dal cristallo.
     * Se il cristallo è bindato, prima la ricarica dall'accumulatore.
     * @return quantità effettivamente estratta
     */
    public static int extractEnergy(ItemStack stack, int maxExtract, Level level) {
        // Prima ricarica se bindato
        rechargeFromBoundAccumulator(stack, level);

        // Because the recharge runs first, a bound crystal can hand out up to 100 more than it
        // held. For example, 30 stored rises to 130 after a full recharge, and maxExtract 200 then
        // returns 130 and leaves 0.
        int stored = getStoredEnergy(stack);
        int toExtract = Math.min(stored, maxExtract);
        if (toExtract > 0) setStoredEnergy(stack, stored - toExtract);
        return toExtract;
    }

    // ─────────────────────────────────────────────
    // Durability (usiamo energia come durability)
    // ─────────────────────────────────────────────

    @Override
    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Scales the charge to 0..13. For example, 5,000 of 10,000 gives round(6.5) = 7.
        return Math.round(13f * getStoredEnergy(stack) / (float) MAX_INTERNAL_ENERGY);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // The bar color is constant and does not depend on the charge.
        return Mth.m_14159_(0.25f, 0.75f, 1.0f);
    }

    // ─────────────────────────────────────────────
    // Tooltip
    // ─────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // Amounts use grouping separators, such as 10,000.
        tooltip.add(Component.m_237110_("tooltip.exolith.energy_stored",
                        String.format("%,d", getStoredEnergy(stack)),
                        String.format("%,d", MAX_INTERNAL_ENERGY))
                .m_130940_(ChatFormatting.GRAY));

        // Mostra posizione accumulatore bindato
        CompoundTag tag = stack.m_41783_();
        // Like the recharge path, only BoundX is tested before all three coordinates are shown.
        if (tag != null && tag.m_128441_("BoundX")) {
            tooltip.add(Component.m_237110_("tooltip.exolith.crystal.bound_pos",
                            tag.m_128451_("BoundX"), tag.m_128451_("BoundY"), tag.m_128451_("BoundZ"))
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.exolith.crystal.unbound")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Parent tooltip lines come after the ones added here.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
