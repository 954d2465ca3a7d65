/*
 * An item that links blocks in two clicks. The first click on a pedestal, accumulator or
 * refractive lens stores that block's position in the stack's tag. The second click treats that
 * stored block as the source, and the pair of tile types decides which link is made. A sneak-click
 * on a pedestal or refractive lens wipes that block's connections instead. Every outcome of a
 * second click clears the stored position, failures included. getSavedPos, savePos and
 * clearSavedPos share the TargetX, TargetY and TargetZ keys, which also drive the tooltip and the
 * m_5812_ result, while notify and playSound carry all player feedback.
 */
package it.callefen.exolith.items;

import it.callefen.exolith.blocks.CrystalPedestalBlock;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.tiles.AccumulatorTile;
import it.callefen.exolith.tiles.CrystalPedestalTile;
import it.callefen.exolith.tiles.DiffusiveLensTile;
import it.callefen.exolith.tiles.RefractiveLensTile;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import org.jetbrains.annotations.Nullable;

public class SpectralResonator extends ColoredItem {

    public SpectralResonator() {
        super(new Item.Properties().m_41487_(1), -4071177, -9874051);
    }

    // ==========================================
    // LOGICA PRINCIPALE (Selezione, Link, Reset)
    // ==========================================

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Handles a click on a block in a fixed order: the sneak reset runs first, then source
        // selection if nothing is stored, and only then the linking logic that compares the stored
        // source with the clicked block.
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();

        if (player == null) return InteractionResult.FAIL;
        // When level.f_46443_ is true the method returns SUCCESS before any tile or tag is read,
        // so every tag change and link change happens only on the other path.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockEntity clickedTile = level.m_7702_(pos);
        BlockPos savedPos = getSavedPos(stack);

        // --- 1. RESET INTELLIGENTE (Sneak) ---
        if (player.m_6144_()) {
            // A sneak-click counts as a reset only on a pedestal or refractive lens. Sneaking on
            // any other block falls through to selection or linking below, so a sneak-click on an
            // accumulator can still select it as a source.
            boolean reset = false;
            if (clickedTile instanceof CrystalPedestalTile pedestal) {
                pedestal.clearAllConnections();
                reset = true;
            } else if (clickedTile instanceof RefractiveLensTile lens) {
                lens.clearConnections();
                reset = true;
            }

            if (reset) {
                // A reset also drops any pending selection on the stack, even one that points at a
                // different block.
                clearSavedPos(stack);
                playSound(level, pos, SoundEvents.f_12031_, 1.2F);
                notify(player, Component.m_237115_("message.exolith.resonator.cleared_block").m_130940_(ChatFormatting.YELLOW));
                return InteractionResult.SUCCESS;
            }
        }

        // --- 2. SELEZIONE DELLA SORGENTE ---
        if (savedPos == null) {

            // With no stored position, a valid source is remembered. Any other block fails with a
            // message and leaves the stack untouched.
            if (isValidSource(clickedTile)) {
                savePos(stack, pos);
                playSound(level, pos, SoundEvents.f_12490_.get(), 1.5F);

                Component blockName = level.m_8055_(pos).m_60734_().m_49954_();
                notify(player, Component.m_237110_("message.exolith.resonator.selected_source",
                        blockName, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_130940_(ChatFormatting.AQUA));
                return InteractionResult.SUCCESS;
            } else {
                notify(player, Component.m_237115_("message.exolith.resonator.invalid_source").m_130940_(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
        }

        // --- 3. LOGICA DI COLLEGAMENTO (Secondo Click) ---
        else {

            // Clicking the stored source a second time cancels the selection instead of trying to
            // link a block to itself.
            if (savedPos.equals(pos)) {
                clearSavedPos(stack);
                notify(player, Component.m_237115_("message.exolith.resonator.selection_canceled").m_130940_(ChatFormatting.GRAY));
                return InteractionResult.SUCCESS;
            }

            // The source must be within 16 blocks of the target. For example, a source at (0,64,0)
            // and a target at (20,64,0) are 20 apart and fail. The selection is dropped, so the
            // player must select a source again.
            int maxDistance = 16;
            if (!savedPos.m_123314_(pos, (double) maxDistance)) {
                notify(player, Component.m_237110_("message.exolith.resonator.too_far", maxDistance).m_130940_(ChatFormatting.RED));
                clearSavedPos(stack);
                return InteractionResult.FAIL;
            }

            // The source tile is read again at this point. If the block at savedPos no longer has
            // a matching tile, none of the cases below match and the click ends in the
            // invalid_link failure.
            BlockEntity sourceTile = level.m_7702_(savedPos);


            // CASO A: Piedistallo -> Piedistallo
            if (sourceTile instanceof CrystalPedestalTile sourcePedestal && clickedTile instanceof CrystalPedestalTile targetPedestal) {

                // The crystal type comes from the COLOR property of each pedestal's block state.
                // If either side is NONE, the link is refused before any connection list is
                // touched.
                CrystalType sourceType = sourcePedestal.m_58900_().m_61143_(CrystalPedestalBlock.COLOR);
                CrystalType targetType = targetPedestal.m_58900_().m_61143_(CrystalPedestalBlock.COLOR);

                // Controllo per NONE
                if (sourceType == CrystalType.NONE || targetType == CrystalType.NONE) {
                    notify(player, Component.m_237115_("message.exolith.resonator.no_crystal").m_130940_(ChatFormatting.RED));
                    clearSavedPos(stack);
                    return InteractionResult.FAIL;
                }

                // Existing links are toggled, but only the source's list is checked. Removal is
                // done on both sides, and both tiles are marked changed and synced so neither
                // keeps a one-sided entry.
                if (sourcePedestal.getConnections().contains(pos)) {
                    sourcePedestal.getConnections().remove(pos);
                    targetPedestal.getConnections().remove(savedPos);

                    sourcePedestal.m_6596_(); sourcePedestal.sync();
                    targetPedestal.m_6596_(); targetPedestal.sync();

                    playSound(level, pos, SoundEvents.f_11797_, 1.2F);
                    notify(player, Component.m_237115_("message.exolith.resonator.connection_removed").m_130940_(ChatFormatting.YELLOW));
                } else {
                    // Both sides are attempted even if the first one fails. If either call returns
                    // false, both possible entries are removed again, so a link exists on both
                    // pedestals or on neither.
                    boolean linkedA = sourcePedestal.addConnection(pos);
                    boolean linkedB = targetPedestal.addConnection(savedPos);

                    if (linkedA && linkedB) {
                        playSound(level, pos, SoundEvents.f_144243_, 1.0F);
                        notify(player, Component.m_237115_("message.exolith.resonator.connection_established").m_130940_(ChatFormatting.GREEN));
                    } else {
                        sourcePedestal.getConnections().remove(pos);
                        targetPedestal.getConnections().remove(savedPos);
                        sourcePedestal.sync(); targetPedestal.sync();

                        notify(player, Component.m_237115_("message.exolith.resonator.connection_limit").m_130940_(ChatFormatting.RED));
                    }
                }
                clearSavedPos(stack);
                return InteractionResult.SUCCESS;
            }

            // CASO: Piedistallo -> Accumulatore
            else if (sourceTile instanceof CrystalPedestalTile && clickedTile instanceof AccumulatorTile) {
                CrystalPedestalTile pedestal = (CrystalPedestalTile) sourceTile;
                // This case does no crystal-type check and no limit check, so a pedestal linked to
                // an accumulator always reports success.
                pedestal.setLinkedAccumulator(pos);

                playSound(level, pos, SoundEvents.f_11739_, 1.8F);
                notify(player, Component.m_237115_("message.exolith.resonator.pedestal_linked_accumulator").m_130940_(ChatFormatting.GREEN));
                clearSavedPos(stack);
                return InteractionResult.SUCCESS;
            }
            // CASO: Accumulatore -> Lente
            else if (sourceTile instanceof AccumulatorTile && clickedTile instanceof RefractiveLensTile targetLens) {
                // The lens stores the accumulator, which is the remembered source, as its own
                // linked source, so the lens is always the block clicked second.
                targetLens.setLinkedSource(savedPos);
                playSound(level, pos, SoundEvents.f_11739_, 1.4F);
                notify(player, Component.m_237115_("message.exolith.resonator.lens_linked_accumulator").m_130940_(ChatFormatting.GREEN));
                clearSavedPos(stack);
                return InteractionResult.SUCCESS;
            }

            // CASO B: Lente Refrattiva -> Target (LENTE, DIFFUSORE, ACCUMULATORE o ENERGIA GENERICA)
            else if (sourceTile instanceof RefractiveLensTile sourceLens) {

                // The instanceof checks run first. The six-face capability scan in
                // hasEnergyCapability runs only for blocks that are none of the three tile types.
                boolean isValidTarget = clickedTile instanceof RefractiveLensTile ||
                        clickedTile instanceof DiffusiveLensTile ||
                        clickedTile instanceof AccumulatorTile ||
                        hasEnergyCapability(level, pos); // O qualsiasi altro blocco con capacità Forge Energy

                if (isValidTarget) {

                    // Se la lente non ha ancora una sorgente, l'accumulatore cliccato diventa la sua sorgente
                    if (clickedTile instanceof AccumulatorTile && sourceLens.getLinkedSource() == null) {
                        sourceLens.setLinkedSource(pos);
                        playSound(level, pos, SoundEvents.f_11739_, 1.4F);
                        notify(player, Component.m_237115_("message.exolith.resonator.lens_linked_accumulator").m_130940_(ChatFormatting.GREEN));
                        clearSavedPos(stack);
                        return InteractionResult.SUCCESS;
                    }

                    // Gestisce il collegamento A -> B
                    if (!sourceLens.setLinkedTarget(pos)) {
                        playSound(level, pos, SoundEvents.f_11797_, 0.8F);
                        notify(player, Component.m_237115_("message.exolith.resonator.lens_loop_error").m_130940_(ChatFormatting.RED));
                        clearSavedPos(stack);
                        return InteractionResult.FAIL;
                    }

                    playSound(level, pos, SoundEvents.f_11736_, 1.6F);

                    Component targetName = level.m_8055_(pos).m_60734_().m_49954_();
                    notify(player, Component.m_237110_("message.exolith.resonator.lens_linked_target", targetName).m_130940_(ChatFormatting.GREEN));
                    clearSavedPos(stack);
                    return InteractionResult.SUCCESS;
                }
            }

            // Fallimento
            notify(player, Component.m_237115_("message.exolith.resonator.invalid_link").m_130940_(ChatFormatting.RED));
            clearSavedPos(stack);
            return InteractionResult.FAIL;
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // With a pending selection, this use cancels it. The tag is cleared only when
        // level.f_46443_ is false, and the result receives that same flag. Without a selection,
        // handling goes to the parent class.
        ItemStack stack = player.m_21120_(hand);
        if (getSavedPos(stack) != null) {
            if (!level.f_46443_) {
                clearSavedPos(stack);
                notify(player, Component.m_237115_("message.exolith.resonator.selection_canceled").m_130940_(ChatFormatting.GRAY));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return super.m_7203_(level, player, hand);
    }

    // ==========================================
    // HELPER METHODS
    // ==========================================

    private boolean isValidSource(BlockEntity be) {
        // È fonte se è un piedistallo, un accumulatore, o una lente
        return be instanceof CrystalPedestalTile || be instanceof AccumulatorTile || be instanceof RefractiveLensTile;
    }

    // Controlla la capacità di Forge Energy su tutte le facce
    private boolean hasEnergyCapability(Level level, BlockPos pos) {
        // The six faces are checked in Direction.values() order, and the method returns on the
        // first face that has the ENERGY capability. A position with no block entity is never a
        // valid energy target.
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;

        // Controlla se il blocco sulla posizione target supporta ENERGY su qualsiasi lato.
        for (Direction dir : Direction.values()) {
            if (be.getCapability(ForgeCapabilities.ENERGY, dir).isPresent()) {
                return true;
            }
        }
        return false;
    }

    private void notify(Player player, Component message) {
        player.m_5661_(message, true);
    }

    private void playSound(Level level, BlockPos pos, SoundEvent sound, float pitch) {
        // Volume is fixed at 0.8 on SoundSource.PLAYERS, and only the pitch differs between
        // outcomes.
        level.m_5594_(null, pos, sound, SoundSource.PLAYERS, 0.8F, pitch);
    }

    // ==========================================
    // TOOLTIP & NBT
    // ==========================================

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The result is true exactly while a source position is stored on the stack.
        return getSavedPos(stack) != null;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip shows the pending source's coordinates and a cancel hint, or the usage hints
        // when no source is stored.
        BlockPos pos = getSavedPos(stack);
        if (pos != null) {
            tooltip.add(Component.m_237110_("tooltip.exolith.resonator.source",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237115_("tooltip.exolith.resonator.cancel_hint").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.exolith.resonator.use_hint").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("tooltip.exolith.resonator.shift_hint").m_130940_(ChatFormatting.YELLOW));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Nullable
    public static BlockPos getSavedPos(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Only TargetX is tested here. savePos and clearSavedPos always write and remove all three
        // keys together, so the presence of TargetX stands for the whole position.
        if (tag != null && tag.m_128441_("TargetX")) {
            return new BlockPos(tag.m_128451_("TargetX"), tag.m_128451_("TargetY"), tag.m_128451_("TargetZ"));
        }
        return null;
    }

    private void savePos(ItemStack stack, BlockPos pos) {
        // Any previously stored position is overwritten, so a stack holds at most one pending
        // source.
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_("TargetX", pos.m_123341_());
        tag.m_128405_("TargetY", pos.m_123342_());
        tag.m_128405_("TargetZ", pos.m_123343_());
    }

    private void clearSavedPos(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_("TargetX");
            tag.m_128473_("TargetY");
            tag.m_128473_("TargetZ");
            // After the keys are removed, a tag left with no entries is dropped from the stack
            // entirely.
            if (tag.m_128456_()) {
                stack.m_41751_(null);
            }
        }
    }
}
