/*
 * An item for orbitals whose tier fixes the energy capacity and module slots, and whose crystal
 * type and energy live in the stack's tag. Using it on a block spawns an anchored OrbitalEntity
 * above that block, loaded from the stack, and consumes the item. Using it in the air moves a
 * one-item copy into the player's orbital capability slot if that slot is empty, then syncs the
 * capability to the client. Tier 0 means broken: the tooltip then shows only a broken notice, and
 * the tier lookups fall back to their defaults.
 */
package it.callefen.exolith.items;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.entity.OrbitalEntity;
import it.callefen.exolith.networking.packets.SyncOrbitalDataPacket;
import it.callefen.exolith.orbitals.OrbitalEvents;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;
import it.callefen.exolith.utils.ExolithParticles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class OrbitalItem extends ColoredItem {

    /**
     * 0 means broken, and getMaxEnergyForTier and getMaxModulesForTier give it their default
     * values.
     */
    private final int tier;  // 0 = broken

    public OrbitalItem(int tier, int startColor, int endColor) {
        super(new Item.Properties().m_41487_(1), startColor, endColor);
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }

    public boolean isBroken() {
        return tier == 0;
    }

    /**
     * A missing tag, a missing key or a name that valueOf rejects all give NONE, so callers never
     * receive null.
     */
    public static CrystalType getCrystalType(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("CrystalType")) {
            try { return CrystalType.valueOf(tag.m_128461_("CrystalType")); }
            catch (Exception ignored) {}
        }
        return CrystalType.NONE;
    }

    public static void setCrystalType(ItemStack stack, CrystalType type) {
        // A null type is stored as NONE, which keeps getCrystalType parseable.
        stack.m_41784_().m_128359_("CrystalType",
                type != null ? type.name() : CrystalType.NONE.name());
    }

    public static int getEnergy(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128451_("Energy") : 0;
    }

    public static void setEnergy(ItemStack stack, int energy) {
        // Unlike EnergyCrystal, the value is written unclamped, so energy can exceed the tier
        // maximum.
        stack.m_41784_().m_128405_("Energy", energy);
    }

    /**
     * For example, tier 3 gives 25,000, while tier 0 or any unknown tier such as 5 gives 1,000, so
     * the bar never divides by zero.
     */
    public static int getMaxEnergyForTier(int tier) {
        return switch (tier) {
            case 1 -> 5000;
            case 2 -> 10000;
            case 3 -> 25000;
            case 4 -> 50000;
            default -> 1000;
        };
    }

    /**
     * Broken or unknown tiers get no module slots.
     */
    public static int getMaxModulesForTier(int tier) {
        return switch (tier) {
            case 1 -> 2;
            case 2 -> 4;
            case 3 -> 6;
            case 4 -> 8;
            default -> 0;
        };
    }

    // ─────────────────────────────────────────────
    // Utilizzo — posiziona al suolo
    // ─────────────────────────────────────────────

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos anchorPos = context.m_8083_();
        ItemStack stack = context.m_43722_();

        // Without a player, nothing is spawned and the stack is untouched.
        if (player == null) return InteractionResult.PASS;

        if (!level.f_46443_) {
            OrbitalEntity orbital = new OrbitalEntity(EntityRegistry.ORBITAL.get(), level);
            // The entity is centered on the used block, 1.2 blocks above its lower corner.
            orbital.m_6034_(anchorPos.m_123341_() + 0.5, anchorPos.m_123342_() + 1.2, anchorPos.m_123343_() + 0.5);
            orbital.setOwner(player);
            // The entity reads the stack here, before the shrink at the end empties a single-item
            // stack; reversing that order would load from an empty stack.
            orbital.loadFromItem(stack);
            orbital.setAnchored(true, anchorPos);
            level.m_7967_(orbital);

            level.m_5594_(null, anchorPos, SoundEvents.f_11671_,
                    SoundSource.PLAYERS, 0.4f, 1.8f);
            // The particle origin sits on the top face of the anchor block, just below the entity.
            Vec3 floorPos = new Vec3(
                    anchorPos.m_123341_() + 0.5,
                    anchorPos.m_123342_() + 1.0,
                    anchorPos.m_123343_() + 0.5
            );
            ExolithParticles.send(
                    level,
                    floorPos,
                    "animateAnchorDeploy",
                    floorPos,              // floorPos
                    orbital.getCrystalColor() // color
            );
            player.m_5661_(Component.m_237115_("message.exolith.orbital.placed")
                    .m_130940_(ChatFormatting.GRAY), true);

            // The stack is consumed only on the server.
            stack.m_41774_(1);
        }

        // Succeeds on both sides, so a client-side use does not fall through to the parent.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // ─────────────────────────────────────────────
    // Utilizzo — equipaggia nell'orbital slot
    // ─────────────────────────────────────────────

    /**
     * Tasto destro a mezz'aria → equipaggia nell'ORBITAL slot del capability,
     * se non c'è già un orbitale equipaggiato.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // With no capability, or with an orbital already equipped, the parent's use result is
        // returned and the stack is left untouched.
        ExolithCapability cap = CapabilityRegistry.getCap(player);

        if (cap != null) {
            ItemStack currentOrbital = cap.getOrbitalStack();
            if (currentOrbital.m_41619_()) {
                if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                    // Orbital inventory slot 1 receives a one-count copy of the held stack, so the
                    // later shrink does not affect it.
                    cap.getOrbitalInventory().setStackInSlot(1, stack.m_255036_(1));
                    // The full serialized capability is sent before OrbitalEvents checks and syncs
                    // the orbital.
                    Networking.sendToClient(serverPlayer, new SyncOrbitalDataPacket(cap.serializeNBT()));
                    OrbitalEvents.checkAndSyncOrbital(serverPlayer);
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11679_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    player.m_5661_(Component.m_237115_("message.exolith.orbital.equipped")
                            .m_130940_(ChatFormatting.GRAY), true);
                }
                // Shrinks on both sides once the slot is empty, after the copy was taken; copying
                // afterwards would copy an empty stack.
                stack.m_41774_(1);
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            }
        }

        return super.m_7203_(level, player, hand);
    }

    // ─────────────────────────────────────────────
    // Durability
    // ─────────────────────────────────────────────

    @Override
    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Uses the same 0..13 scale as the energy crystal. For example, 2,500 of tier 1's 5,000
        // gives round(6.5) = 7.
        int max = getMaxEnergyForTier(tier);
        return Math.round(13f * getEnergy(stack) / (float) max);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        CrystalType type = getCrystalType(stack);
        // A set crystal type colors the bar; otherwise a constant color is used.
        return (type != null && type != CrystalType.NONE)
                ? type.getColor().getRGB()
                : Mth.m_14159_(0.4f, 0.8f, 1.0f);
    }

    // ─────────────────────────────────────────────
    // Tooltip
    // ─────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // A broken orbital shows only the broken line and skips the parent tooltip too.
        if (isBroken()) {
            tooltip.add(Component.m_237115_("tooltip.exolith.orbital.broken")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }

        CrystalType type     = getCrystalType(stack);
        int energy           = getEnergy(stack);
        int maxEnergy        = getMaxEnergyForTier(tier);
        int maxModules       = getMaxModulesForTier(tier);
        // The installed count comes from the stack's ModulesComponent.
        int installedModules = ModulesComponent.get(stack).modules().size();

        // The element name is looked up by key: "crystal.exolith." followed by the type's m_7912_
        // string, including for NONE.
        tooltip.add(Component.m_237110_("tooltip.exolith.orbital.element",
                Component.m_237115_("crystal.exolith." + type.m_7912_())).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.exolith.energy_stored",
                String.format("%,d", energy),
                String.format("%,d", maxEnergy)).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("tooltip.exolith.orbital.modules",
                installedModules, maxModules).m_130940_(ChatFormatting.GRAY));
        // An empty line separates the stats from the two usage hints.
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.exolith.orbital.place_hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.exolith.orbital.equip_hint")
                .m_130940_(ChatFormatting.DARK_GRAY));

        super.m_7373_(stack, level, tooltip, flag);
    }
}
