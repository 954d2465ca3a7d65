/*
 * Implements a floating companion entity that either follows its owning player or hovers anchored
 * at a block. It runs crystal-dependent attack, defense, utility and passive modules, a mortar
 * crafting state and crop harvesting. The server decides owner, state, tier, crystal, anchor and
 * targets and keeps them in synced entity data; clients read that data to animate, spawn particles
 * and move. Energy and modules come either from the owner's capability or, for a standalone entity
 * placed from an item, from fields copied off that item and written back by saveToItem. The nested
 * renderer draws the animated geometry and hooks hand-bone particles for crafting and harvesting.
 */
package it.callefen.exolith.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import it.callefen.ethecore.systems.animations.AnimationStorage;
import it.callefen.ethecore.systems.animations.base.IAnimatedEntity;
import it.callefen.ethecore.systems.animations.components.Animation;
import it.callefen.ethecore.systems.animations.components.AnimationSet;
import it.callefen.ethecore.systems.animations.components.BlendMode;
import it.callefen.ethecore.systems.animations.components.GeometryChanges;
import it.callefen.ethecore.systems.animations.components.LoopMode;
import it.callefen.ethecore.systems.animations.components.TransitionEasing;
import it.callefen.ethecore.systems.animations.components.bone.BoneRenderCallback;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.ethecore.systems.animations.controller.AnimationLayer;
import it.callefen.ethecore.systems.geometry.GeometryStorage;
import it.callefen.ethecore.systems.geometry.components.GeometryBone;
import it.callefen.ethecore.systems.geometry.data.GeometryData;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.capability.ExolithCapability;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.items.OrbitalItem;
import it.callefen.exolith.networking.packets.SyncOrbitalDataPacket;
import it.callefen.exolith.orbitals.data.OrbitalModule;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;
import it.callefen.exolith.tiles.AccumulatorTile;
import it.callefen.exolith.utils.ExolithParticles;
import it.callefen.exolith.utils.ParticleUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class OrbitalEntity extends Entity implements IAnimatedEntity {
    /**
     * Values kept in the synced STATE entry. handleServerLogic and tickHarvesting move between
     * them on the server, while updateClientAnimations and the renderer read them on the client to
     * choose animations and hand particles.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_OFFERING = 1;
    public static final int STATE_CRAFTING = 2;
    public static final int STATE_GREETING = 3;
    public static final int STATE_HARVESTING = 4; // Stato per la raccolta

    /**
     * Synced entries: values set on the server are mirrored to clients, which is how client-side
     * animation, movement and rendering learn the owner, state, tier, crystal and anchor. The
     * crystal is kept as its enum name and parsed back by getCrystalType.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> CRYSTAL = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> ANCHORED = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<BlockPos>> ANCHOR_POS = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135039_);

    // Status for harvesting
    private static final EntityDataAccessor<Optional<BlockPos>> HARVEST_TARGET = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135039_);
    // Variant of the harvesting animation: 0 = normal, 1 = alternative
    private static final EntityDataAccessor<Integer> HARVEST_VARIANT = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135028_);

    // Wander targets for idle mode
    private static final EntityDataAccessor<Optional<BlockPos>> WANDER_POS = SynchedEntityData.m_135353_(OrbitalEntity.class, EntityDataSerializers.f_135039_);

    /**
     * Fixed modifier ids let updatePassiveAttributes and removePassiveAttributes find the
     * orbital's own modifiers by id, so re-adding them on every update replaces them rather than
     * stacking them.
     */
    private static final UUID MOD_ATK_SPEED_UUID = UUID.fromString("b2c5f118-2e06-4b6b-8521-123456789abc");
    private static final UUID MOD_ARMOR_UUID = UUID.fromString("c3d6e229-3f17-5c7c-9632-123456789def");
    private static final UUID MOD_SPEED_UUID = UUID.fromString("d4e7f33a-4a28-6d8d-a743-123456789aaa");

    // Time constants
    private static final int CRAFT_TICKS = 80;
    /**
     * Counted per server update. handleServerLogic counts the greeting down from 50.
     * tickHarvesting counts harvestTimer up, acts at 20 and returns to normal at 30, so a harvest
     * plays 20 updates of animation before the crop changes and 10 after.
     */
    private static final int GREETING_TICKS = 50;
    private static final int HARVEST_TRIGGER_TICK = 20; // break/replant + transfer
    private static final int HARVEST_TOTAL_TICKS = 30;  // return to idle after the action

    /**
     * Client-side animation state, advanced at the start of every update and sampled by the
     * renderer with the partial tick.
     */
    private final AnimationController controller = new AnimationController(this);
    /**
     * craftTimer counts up to CRAFT_TICKS and greetingTimer counts down from GREETING_TICKS, both
     * in handleServerLogic. Both are saved with the entity, so a reload resumes where the timers
     * stopped.
     */
    private int craftTimer = 0;
    private int greetingTimer = 0;
    private int harvestTimer = 0;
    /**
     * Starts at 0 so the first idle anchored update picks a wander point at once; afterwards it is
     * reset to a random 70 to 149 updates.
     */
    private int wanderTimer = 0;
    /**
     * True at creation so a fresh entity greets once. The greeting waits until handleServerLogic
     * finds the entity not anchored, no menu open, and not crafting or harvesting. The flag is
     * cleared when the greeting starts and raised again by triggerGreeting.
     */
    private boolean pendingGreeting = true;

    /**
     * Output of the recipe being crafted. It is held from the right-click that started crafting
     * until handleServerLogic hands it over after CRAFT_TICKS, and it is saved so it survives a
     * reload.
     */
    private ItemStack pendingResult = ItemStack.f_41583_;
    /**
     * Harvest drops that did not fit into the anchor's container. tickHarvesting retries inserting
     * them on every pass, and the owner collects them by right-clicking with an empty hand or by
     * recalling the orbital.
     */
    private final List<ItemStack> harvestBuffer = new ArrayList<>();
    /**
     * Used only when isStandalone is set. loadFromItem copies modules and energy from the placed
     * item, the accumulator and receiveEnergy add energy, consumeEnergy spends it, and saveToItem
     * writes both back. In following mode the owner's capability supplies them instead.
     */
    private ModulesComponent deployedModules = ModulesComponent.EMPTY;
    private int deployedEnergy = 0;
    private boolean isStandalone = false;

    /**
     * Marks the entity as having no physics; its position is set directly on each update by the
     * movement code.
     */
    public OrbitalEntity(EntityType<?> type, Level level) {
        super(type, level);
        f_19794_ = true;
    }

    /**
     * Registers every synced accessor with its default; each accessor declared above must be
     * defined here before it can be read or written. The defaults give an unowned, unanchored
     * tier-1 entity with no crystal.
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(OWNER, Optional.empty());
        f_19804_.m_135372_(STATE, STATE_NORMAL);
        f_19804_.m_135372_(TIER, 1);
        f_19804_.m_135372_(CRYSTAL, CrystalType.NONE.name());
        f_19804_.m_135372_(ANCHORED, false);
        f_19804_.m_135372_(ANCHOR_POS, Optional.empty());
        f_19804_.m_135372_(HARVEST_TARGET, Optional.empty());
        f_19804_.m_135372_(HARVEST_VARIANT, 0);
        f_19804_.m_135372_(WANDER_POS, Optional.empty());
    }

    public void setOwner(Player player) { f_19804_.m_135381_(OWNER, Optional.of(player.m_20148_())); }
    public Optional<UUID> getOwnerUUID() { return f_19804_.m_135370_(OWNER); }
    /**
     * Resolves the stored UUID to a player in this entity's level. Returns null when no owner is
     * set or that player is not in this level, which in following mode makes the server discard
     * the entity.
     */
    public Player getOwner() {
        Optional<UUID> uuid = getOwnerUUID();
        if (uuid.isEmpty()) return null;
        return m_9236_().m_46003_(uuid.get());
    }
    public int getState() { return f_19804_.m_135370_(STATE); }
    public void setState(int state) { f_19804_.m_135381_(STATE, state); }
    public int getTier() { return f_19804_.m_135370_(TIER); }
    public void setTier(int tier) { f_19804_.m_135381_(TIER, tier); }
    /**
     * Tier 0 counts as broken. Modules stop, the renderer uses the tier-0 texture, broken idle and
     * greeting animations play, and saveToItem returns the tier-0 item.
     */
    public boolean isBroken() { return getTier() == 0; }
    public boolean isAnchored() { return f_19804_.m_135370_(ANCHORED); }
    /**
     * Clearing the anchor also clears the harvest target and wander point, which only have meaning
     * around an anchor. Anchoring with a null position stores no anchor position, and callers such
     * as the update then fall back to the entity's own block position.
     */
    public void setAnchored(boolean anchored, BlockPos pos) {
        f_19804_.m_135381_(ANCHORED, anchored);
        f_19804_.m_135381_(ANCHOR_POS, anchored ? Optional.ofNullable(pos) : Optional.empty());
        if (!anchored) {
            setHarvestTarget(null);
            f_19804_.m_135381_(WANDER_POS, Optional.empty());
        }
    }
    public Optional<BlockPos> getAnchorPos() { return f_19804_.m_135370_(ANCHOR_POS); }
    public Optional<BlockPos> getHarvestTarget() { return f_19804_.m_135370_(HARVEST_TARGET); }
    public void setHarvestTarget(BlockPos pos) { f_19804_.m_135381_(HARVEST_TARGET, Optional.ofNullable(pos)); }

    /**
     * An unknown or malformed stored name, for example one read from save data, yields NONE
     * instead of throwing.
     */
    public CrystalType getCrystalType() {
        try { return CrystalType.valueOf(f_19804_.m_135370_(CRYSTAL)); } catch (Exception e) { return CrystalType.NONE; }
    }
    public void setCrystalType(CrystalType type) {
        f_19804_.m_135381_(CRYSTAL, type != null ? type.name() : CrystalType.NONE.name());
    }
    /**
     * NONE falls back to a fixed RGB colour, so beams, auras and particles still get a colour.
     */
    public Color getCrystalColor() {
        CrystalType type = getCrystalType();
        return type != null && type != CrystalType.NONE ? type.getColor() : new Color(130, 200, 255);
    }
    /**
     * Only raises the flag. handleServerLogic starts the greeting later, once the orbital is not
     * anchored, no menu is open, and it is not crafting or harvesting.
     */
    public void triggerGreeting() { this.pendingGreeting = true; }
    public AnimationController getController() { return controller; }
    public Entity getAnimatedEntity() { return this; }

    public boolean isStandalone() { return isStandalone; }
    /**
     * Acts only on OrbitalItem stacks; any other stack leaves the entity unchanged. It switches
     * the entity to standalone, so tier, crystal, energy and modules come from the item instead of
     * the owner's capability.
     */
    public void loadFromItem(ItemStack stack) {
        if (stack.m_41720_() instanceof OrbitalItem orbItem) {
            this.isStandalone = true;
            this.setTier(orbItem.getTier());
            this.setCrystalType(OrbitalItem.getCrystalType(stack));
            this.deployedEnergy = OrbitalItem.getEnergy(stack);
            this.deployedModules = ModulesComponent.get(stack);
        }
    }

    /**
     * Rebuilds an item from the entity's current state. Tier 0 gives the tier-0 item and any other
     * tier gives the tier-1 item, so a tier-2 entity would come back as tier 1. Modules are
     * written only when the deployed list is non-empty.
     */
    public ItemStack saveToItem() {
        Item itemToGive = getTier() == 0 ? ItemRegistry.ORBITAL_TIER_0.get() : ItemRegistry.ORBITAL_TIER_1.get();
        ItemStack stack = new ItemStack(itemToGive);
        OrbitalItem.setCrystalType(stack, getCrystalType());
        OrbitalItem.setEnergy(stack, deployedEnergy);
        if (!deployedModules.modules().isEmpty()) {
            ModulesComponent.set(stack, deployedModules);
        }
        return stack;
    }

    /**
     * A standalone entity checks the module list copied from its item. In following mode the
     * owner's active orbital stack is checked instead. The result is false whenever the owner is
     * not in this level, has no capability, has the orbital inactive, or holds an empty stack.
     */
    public boolean hasModule(OrbitalModule module) {
        if (isStandalone) {
            return deployedModules.hasModule(module.getId());
        }
        Player owner = getOwner();
        if (owner == null) return false;
        
        ExolithCapability cap = CapabilityRegistry.getCap(owner);
        if (cap == null || !cap.isOrbitalActive()) return false;

        ItemStack stack = cap.getOrbitalStack();
        if (stack.m_41619_()) return false;

        return ModulesComponent.get(stack).hasModule(module.getId());
    }

    /**
     * All-or-nothing: returns true only when the full cost was taken. A standalone entity deducts
     * from deployedEnergy only if it holds at least the cost. A following entity needs a non-null
     * player whose capability holds at least the cost, and the client's copy is resynced after
     * each successful extraction.
     */
    private boolean consumeEnergy(Player player, int extraCost) {
        if (isStandalone) {
            if (deployedEnergy >= extraCost) {
                deployedEnergy -= extraCost;
                return true;
            }
            return false;
        }

        if (player == null) return false;
        ExolithCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null || cap.getEnergy() < extraCost) return false;

        // Compares what was actually extracted, so a capability that hands out less than was asked
        // counts as a failure.
        boolean success = cap.extractEnergy(extraCost, false) >= extraCost;
        if (success && player instanceof ServerPlayer sp) {
            Networking.sendToClient(sp, new SyncOrbitalDataPacket(cap.serializeNBT()));
        }
        return success;
    }

    /**
     * Reports the standalone pool, otherwise the owner's capability energy, and 0 when neither is
     * available.
     */
    public int getEnergy() {
        if (isStandalone) return deployedEnergy;
        Player owner = getOwner();
        if (owner != null) {
            ExolithCapability cap = CapabilityRegistry.getCap(owner);
            if (cap != null) return cap.getEnergy();
        }
        return 0;
    }

    /**
     * Depends only on tier. receiveEnergy and the accumulator pull use this figure to cap the
     * standalone pool, while in following mode the capability applies its own limit.
     */
    public int getMaxEnergy() {
        return OrbitalItem.getMaxEnergyForTier(getTier());
    }

    /**
     * Returns how much was accepted; non-positive amounts return 0 at once. For a standalone pool
     * with a 1000 maximum and 950 stored, offering 100 adds 50 and returns 50. In following mode
     * the owner's capability decides, and the client is resynced only when something was added.
     */
    public int receiveEnergy(int amount) {
        if (amount <= 0) return 0;

        if (isStandalone) {
            int max = getMaxEnergy();
            int space = max - deployedEnergy;
            int added = Math.min(space, amount);
            deployedEnergy += added;
            return added;
        }

        Player owner = getOwner();
        if (owner != null) {
            ExolithCapability cap = CapabilityRegistry.getCap(owner);
            if (cap != null) {
                int added = cap.receiveEnergy(amount, false);
                if (added > 0 && owner instanceof ServerPlayer sp) {
                    Networking.sendToClient(sp, new SyncOrbitalDataPacket(cap.serializeNBT()));
                }
                return added;
            }
        }

        return 0;
    }

    /**
     * Places the hover point 0.42 blocks from the crop centre toward the anchor, at crop height
     * plus 0.38. The anchor is projected to the crop's height so the offset stays horizontal. For
     * example, a crop at (10,64,10) and an anchor at (13,64,10) give direction (1,0,0) and hover
     * point (10.92, 64.38, 10.5). When the anchor is straight above or below the crop, the
     * direction falls back to +Z.
     */
    public Vec3 getHarvestHoverPos(BlockPos crop, BlockPos anchor) {
        // Hover height close to the crop
        Vec3 cropCenter = new Vec3(crop.m_123341_() + 0.5, crop.m_123342_() + 0.38, crop.m_123343_() + 0.5);
        Vec3 anchorCenter = new Vec3(anchor.m_123341_() + 0.5, crop.m_123342_() + 0.38, anchor.m_123343_() + 0.5);
        Vec3 toAnchor = anchorCenter.m_82546_(cropCenter);
        Vec3 horizontal = new Vec3(toAnchor.f_82479_, 0.0, toAnchor.f_82481_);

        if (horizontal.m_82556_() < 0.0001) {
            horizontal = new Vec3(0.0, 0.0, 1.0);
        } else {
            horizontal = horizontal.m_82541_();
        }

        // Offset from the crop center toward the anchor
        return cropCenter.m_82549_(horizontal.m_82490_(0.42));
    }

    /**
     * Tries up to 15 random spots within 2 blocks horizontally and 1 or 2 blocks above the anchor.
     * A spot is accepted only if it and the block above it are air; otherwise the block just above
     * the anchor is returned. A bound of 5 yields 0 to 4, so subtracting 2 gives offsets from −2
     * to 2.
     */
    private BlockPos findWanderPos(BlockPos anchor) {
        for (int i = 0; i < 15; i++) {
            int x = anchor.m_123341_() + f_19796_.m_188503_(5) - 2;
            int y = anchor.m_123342_() + 1 + f_19796_.m_188503_(2);
            int z = anchor.m_123343_() + f_19796_.m_188503_(5) - 2;
            BlockPos target = new BlockPos(x, y, z);
            if (m_9236_().m_8055_(target).m_60795_() && m_9236_().m_8055_(target.m_7494_()).m_60795_()) {
                return target;
            }
        }
        return anchor.m_7494_();
    }

    /**
     * Returns null when there is no block entity or it exposes no item handler on that side.
     */
    private static IItemHandler getItemHandler(Level level, BlockPos pos, Direction side) {
        BlockEntity be = level.m_7702_(pos);
        return be != null ? be.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null) : null;
    }

    /**
     * Looks for a container at the anchor block, then at the block below it, both through the
     * upper face; returns null when neither has one.
     */
    private IItemHandler getAnchorChest(Level level, BlockPos anchorPos) {
        IItemHandler chest = getItemHandler(level, anchorPos, Direction.UP);
        if (chest == null) chest = getItemHandler(level, anchorPos.m_7495_(), Direction.UP);
        return chest;
    }

    /**
     * Walks the buffer from the end so that removing an entry does not shift entries still to be
     * visited. Fully inserted stacks leave the buffer and partly inserted ones are replaced by
     * their remainder. A null container or an empty buffer leaves everything untouched.
     */
    private void flushHarvestBuffer(IItemHandler chest) {
        if (chest == null || harvestBuffer.isEmpty()) return;
        for (int i = harvestBuffer.size() - 1; i >= 0; i--) {
            ItemStack stack = harvestBuffer.get(i);
            ItemStack remaining = ItemHandlerHelper.insertItem(chest, stack, false);
            if (remaining.m_41619_()) {
                harvestBuffer.remove(i);
            } else {
                harvestBuffer.set(i, remaining);
            }
        }
    }

    /**
     * Merges the stack into matching buffered stacks up to their maximum size, then appends a copy
     * of whatever is left. The input is shrunk in place. For example, with 60 of an item buffered
     * (maximum 64), adding 10 tops that entry up to 64 and appends a new entry of 6.
     */
    private void addToHarvestBuffer(ItemStack input) {
        if (input == null || input.m_41619_()) return;
        for (ItemStack existing : harvestBuffer) {
            if (ItemStack.m_150942_(existing, input)) {
                int space = existing.m_41741_() - existing.m_41613_();
                int move = Math.min(space, input.m_41613_());
                existing.m_41769_(move);
                input.m_41774_(move);
                if (input.m_41619_()) return;
            }
        }
        if (!input.m_41619_()) harvestBuffer.add(input.m_41777_());
    }

    /**
     * The server steps run before movement for two reasons. An entity discarded for a missing
     * owner returns before it moves. The state set by handleServerLogic also decides this update's
     * target. Movement itself runs on both sides, so client motion is computed locally from synced
     * data rather than received as positions.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        controller.tick();

        if (!m_9236_().f_46443_) {
            if (isAnchored()) {
                // Idle wandering around the anchor while not harvesting
                if (getHarvestTarget().isEmpty() && getState() != STATE_HARVESTING) {
                    // Counts only while idle. When it runs out a new wander point is picked, and
                    // the timer is reset to a random 70 to 149 updates.
                    wanderTimer--;
                    if (wanderTimer <= 0) {
                        wanderTimer = 70 + f_19796_.m_188503_(80);
                        // A missing anchor position falls back to the entity's own block position.
                        BlockPos anchor = getAnchorPos().orElse(m_20183_());
                        // Pick a new random wander point near the anchor
                        f_19804_.m_135381_(WANDER_POS, Optional.of(findWanderPos(anchor)));
                    }
                }

                // A standalone anchored orbital draws energy from an accumulator under the anchor
                // block. It takes at most 20 per update and never goes beyond the tier maximum;
                // with a 1000 maximum and 990 stored, only 10 is requested.
                if (isStandalone) {
                    getAnchorPos().ifPresent(anchor -> {
                        BlockEntity be = m_9236_().m_7702_(anchor.m_7495_());
                        if (be instanceof AccumulatorTile accumulator) {
                            int max = OrbitalItem.getMaxEnergyForTier(this.getTier());
                            int space = max - deployedEnergy;
                            if (space > 0) {
                                int extracted = accumulator.getEnergyStorage().extractEnergy(Math.min(space, 20), false);
                                deployedEnergy += extracted;
                            }
                        }
                    });
                }
            }
        }

        // Client only: animations and the anchor aura. The tether beam appears only when the
        // orbital is more than 1.2 blocks from the point 0.2 above the anchor's top face.
        if (m_9236_().f_46443_) {
            updateClientAnimations();

            if (isAnchored()) {
                getAnchorPos().ifPresent(anchor -> {
                    Vec3 anchorFloor = new Vec3(anchor.m_123341_() + 0.5, anchor.m_123342_() + 1.0, anchor.m_123343_() + 0.5);
                    ParticleUtils.drawAnchorAura(anchorFloor, getCrystalColor(), f_19797_);
                    double dist = this.m_20182_().m_82554_(anchorFloor.m_82520_(0, 0.2, 0));
                    if (dist > 1.2) {
                        ParticleUtils.drawStationTetherBeam(anchorFloor.m_82520_(0, 0.2, 0), this.m_20182_().m_82520_(0, 0.2, 0), getCrystalColor());
                    }
                });
            }
        }

        Player owner = getOwner();

        // Server only: sync capability -> entity (following mode only), modules and crafting
        if (!m_9236_().f_46443_) {
            // Following mode needs a living owner with an active orbital in their capability.
            // Otherwise the entity is discarded and the update ends before any movement.
            if (!isStandalone) {
                if (owner == null || !owner.m_6084_()) {
                    m_146870_(); return;
                }

                ExolithCapability cap = CapabilityRegistry.getCap(owner);
                if (cap == null || !cap.isOrbitalActive()) {
                    m_146870_(); return;
                }

                boolean attributesChanged = false;
                // Tier and crystal are mirrored from the capability on each update, and any change
                // replays the greeting.
                if (getTier() != cap.getOrbitalTier()) {
                    setTier(cap.getOrbitalTier());
                    attributesChanged = true;
                }
                if (getCrystalType() != cap.getCrystalType()) {
                    setCrystalType(cap.getCrystalType());
                    attributesChanged = true;
                }
                if (attributesChanged) {
                    triggerGreeting();
                }
            }

            // Modules need the owner as a server player in this level, so they do not run without
            // one, even for a standalone entity.
            if (owner instanceof ServerPlayer sp) {
                tickModules(sp);
            }

            handleServerLogic(owner);
        }

        // Without an owner, a following entity has no target and stays where it is. This also
        // covers clients where the owner is not loaded.
        if (owner == null && !isAnchored()) return;

        // Stores this update's starting rotation as the previous rotation, which the renderer
        // interpolates from.
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();

        Vec3 target;
        float targetYaw;
        float targetPitch;

        if (isAnchored()) {
            BlockPos anchor = getAnchorPos().orElseGet(this::m_20183_);
            Optional<BlockPos> harvestTarget = getHarvestTarget();

            if (harvestTarget.isPresent()) {
                BlockPos crop = harvestTarget.get();
                Vec3 hoverPos = getHarvestHoverPos(crop, anchor);
                Vec3 cropCenter = new Vec3(crop.m_123341_() + 0.5, crop.m_123342_() + 0.2, crop.m_123343_() + 0.5);

                // While harvesting, the orbital holds at the hover point and aims at a spot just
                // above the crop base. Yaw is the atan2 of the offset minus 90 degrees, and pitch
                // is negated so that looking down gives a positive value.
                if (getState() == STATE_HARVESTING) {
                    // Hold at the hover point facing the crop
                    target = hoverPos;

                    double dx = cropCenter.f_82479_ - target.f_82479_;
                    double dy = cropCenter.f_82480_ - (target.f_82480_ + 0.1);
                    double dz = cropCenter.f_82481_ - target.f_82481_;
                    double dist = Math.sqrt(dx * dx + dz * dz);

                    targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90F;
                    // The 0.01 floor keeps the pitch defined when the hover point is directly
                    // above the aim point.
                    targetPitch = (float) -(Mth.m_14136_(dy, Math.max(0.01, dist)) * (180F / Math.PI));
                } else {
                    // Fly to the hover point next to the crop
                    target = hoverPos;

                    // While flying to the hover point, the orbital faces along its own path rather
                    // than at the crop.
                    double dx = target.f_82479_ - m_20185_();
                    double dy = target.f_82480_ - m_20186_();
                    double dz = target.f_82481_ - m_20189_();
                    double dist = Math.sqrt(dx * dx + dz * dz);

                    targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90F;
                    targetPitch = (float) -(Mth.m_14136_(dy, Math.max(0.1, dist)) * (180F / Math.PI));
                }
            } else {
                // Idle anchored movement targets the wander point, or the block above the anchor
                // when none is set. It bobs by up to 0.1 blocks on a sine whose phase depends on
                // the entity id, so several orbitals do not bob in step.
                BlockPos wanderPos = f_19804_.m_135370_(WANDER_POS).orElseGet(anchor::m_7494_);
                double hover = Math.sin((f_19797_ + this.m_19879_() * 7) * 0.05) * 0.1;
                target = new Vec3(wanderPos.m_123341_() + 0.5, wanderPos.m_123342_() + 0.3 + hover, wanderPos.m_123343_() + 0.5);

                double dx = target.f_82479_ - m_20185_();
                double dy = target.f_82480_ - m_20186_();
                double dz = target.f_82481_ - m_20189_();
                double distXZ = Math.sqrt(dx * dx + dz * dz);
                double totalDist = Math.sqrt(dx * dx + dy * dy + dz * dz);

                // The orbital faces its travel direction only while it is more than 0.4 blocks
                // away overall and 0.15 horizontally. Closer than that, it faces the anchor with a
                // slow yaw sway of up to 15 degrees and a pitch sway of up to 4.
                if (totalDist > 0.4 && distXZ > 0.15) {
                    // In movimento: guarda verso la destinazione
                    targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90F;
                    targetPitch = (float) -(Mth.m_14136_(dy, distXZ) * (180F / Math.PI));
                } else {
                    // Fermo: guarda verso l'ancora con una leggera oscillazione
                    double toCenterDx = anchor.m_123341_() + 0.5 - m_20185_();
                    double toCenterDz = anchor.m_123343_() + 0.5 - m_20189_();
                    float anchorYaw = (float) (Mth.m_14136_(toCenterDz, toCenterDx) * (180F / Math.PI)) - 90F;
                    float yawDrift = (float) Math.sin((f_19797_ + this.m_19879_() * 5) * 0.03) * 15F;
                    targetYaw = anchorYaw + yawDrift;
                    targetPitch = (float) Math.sin((f_19797_ + this.m_19879_() * 3) * 0.04) * 4F;
                }
            }
        } else {
            // Builds horizontal unit vectors from the owner's yaw; at yaw 0, forward is +Z and the
            // side vector is (−1, 0). In the normal state the target sits 0.9 along the side
            // vector, 0.2 behind the owner and 1.5 up with a small bob. The orbital copies the
            // owner's yaw and half their pitch.
            float yawRad = (float) Math.toRadians(owner.m_146908_());
            double localForwardX = -Math.sin(yawRad);
            double localForwardZ = Math.cos(yawRad);
            double localRightX = -Math.cos(yawRad);
            double localRightZ = -Math.sin(yawRad);

            if (getState() == STATE_NORMAL) {
                double idleHover = Math.sin((f_19797_ + this.m_19879_() * 5) * 0.06) * 0.08;
                target = new Vec3(
                    owner.m_20185_() + localRightX * 0.9 + localForwardX * (-0.2),
                    owner.m_20186_() + 1.5 + idleHover,
                    owner.m_20189_() + localRightZ * 0.9 + localForwardZ * (-0.2)
                );
                targetYaw = owner.m_146908_();
                targetPitch = owner.m_146909_() * 0.5F;
            } else {
                // In every other state it moves 1.6 blocks in front of the owner at a height of
                // 0.9 and turns to face a point just below the owner's eyes.
                target = new Vec3(
                    owner.m_20185_() + localForwardX * 1.6,
                    owner.m_20186_() + 0.9,
                    owner.m_20189_() + localForwardZ * 1.6
                );
                double dx = owner.m_20185_() - target.f_82479_, dy = owner.m_20188_() - 0.1 - target.f_82480_, dz = owner.m_20189_() - target.f_82481_;
                double flatDist = Math.sqrt(dx * dx + dz * dz);
                targetYaw = (float)(Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90F;
                targetPitch = (float)-(Mth.m_14136_(dy, flatDist) * (180D / Math.PI));
            }
        }

        Vec3 current = m_20182_();
        double dist = current.m_82554_(target);

        // Jumps straight to the target when it is more than 32 blocks away or in a different level
        // from the owner; otherwise it eases toward it.
        if (dist > 32.0 || (owner != null && m_9236_() != owner.m_9236_())) {
            m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
            m_146922_(targetYaw);
            m_146926_(targetPitch);
        } else {
            // Eases 14% of the way per update when following or heading to a crop, and 6% when
            // wandering at an anchor. Rotation closes 10% of the gap, with yaw lerped through the
            // shortest turn.
            double lerpAlpha = isAnchored() ? (getHarvestTarget().isPresent() ? 0.14D : 0.06D) : 0.14D;
            Vec3 lerped = current.m_165921_(target, lerpAlpha);
            m_6034_(lerped.f_82479_, lerped.f_82480_, lerped.f_82481_);
            m_146922_(Mth.m_14189_(0.1F, m_146908_(), targetYaw));
            m_146926_(Mth.m_14189_(0.1F, m_146909_(), targetPitch));
        }
    }

    /**
     * Does nothing for a broken orbital or one without a crystal. The attack fires when the
     * entity's age in updates is a multiple of the cycle: every 60 updates, or every 80 for yellow
     * and white. Utility and defense run on every call and gate themselves. Passive bonuses apply
     * only in following mode and are removed when the module is absent.
     */
    private void tickModules(ServerPlayer owner) {
        if (isBroken()) return;
        CrystalType crystal = getCrystalType();
        if (crystal == CrystalType.NONE) return;

        if (hasModule(OrbitalModule.ATTACK_1)) {
            int cycle = (crystal == CrystalType.YELLOW || crystal == CrystalType.WHITE) ? 80 : 60;
            if (this.f_19797_ % cycle == 0) {
                tickAttackModule(owner, crystal);
            }
        }

        if (hasModule(OrbitalModule.UTILITY_1)) {
            tickUtilityModule(owner, crystal);
        }

        if (hasModule(OrbitalModule.DEFENSE_1)) {
            tickDefenseModule(owner, crystal);
        }

        if (!isStandalone) {
            if (hasModule(OrbitalModule.PASSIVE_1)) {
                updatePassiveAttributes(owner, crystal);
            } else {
                removePassiveAttributes(owner);
            }
        }
    }

    /**
     * Energy is charged before the search, so a cycle with no target still costs energy. Targets
     * are living entities within 10 blocks horizontally and 6 vertically of the orbital when
     * anchored, otherwise of the owner. They must be alive, not the owner, and either implement
     * Enemy or have been last hurt by the owner. The first entity returned is used, without
     * sorting by distance.
     */
    private void tickAttackModule(ServerPlayer owner, CrystalType crystal) {
        int extraCost = switch (crystal) {
            case BLUE -> 20;
            case RED -> 15;
            case GREEN -> 15;
            case YELLOW -> 15;
            case WHITE -> 25;
            default -> 0;
        };
        if (!consumeEnergy(owner, extraCost)) return;

        ServerLevel serverLevel = (ServerLevel) m_9236_();
        Vec3 searchCenter = isAnchored() ? this.m_20182_() : owner.m_20182_();
        AABB searchBox = new AABB(
            searchCenter.f_82479_ - 10.0, searchCenter.f_82480_ - 6.0, searchCenter.f_82481_ - 10.0,
            searchCenter.f_82479_ + 10.0, searchCenter.f_82480_ + 6.0, searchCenter.f_82481_ + 10.0
        );
        List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, searchBox,
                e -> (owner == null || e != owner) && e.m_6084_() && ((e instanceof Enemy) || (owner != null && e.m_21188_() == owner)));
        if (nearby.isEmpty()) return;

        LivingEntity mainTarget = nearby.get(0);
        // The beam starts slightly above the orbital and ends at half the target's eye height.
        Vec3 orbPos = this.m_20182_().m_82520_(0, 0.35, 0);
        Vec3 hitPos = mainTarget.m_20182_().m_82520_(0, mainTarget.m_20192_() / 2.0, 0);
        ExolithParticles.send(serverLevel, orbPos, "animateOrbitalBeam", orbPos, hitPos, getCrystalColor());
        ExolithParticles.send(serverLevel, hitPos, "spawnOrbitalHitBurst", hitPos, getCrystalColor());

        switch (crystal) {
            case BLUE -> {
                // Blue deals 4 damage and applies an effect for 60 updates at amplifier 1.
                mainTarget.m_6469_(serverLevel.m_269111_().m_269425_(), 4.0F);
                mainTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                serverLevel.m_6263_(null, mainTarget.m_20185_(), mainTarget.m_20186_(), mainTarget.m_20189_(), SoundEvents.f_144205_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
            case RED -> {
                // Red and yellow credit the damage to the owner when there is one; red also sets
                // the target on fire for 4 seconds.
                mainTarget.m_6469_(owner != null ? serverLevel.m_269111_().m_269075_(owner) : serverLevel.m_269111_().m_269264_(), 3.0F);
                mainTarget.m_20254_(4);
                serverLevel.m_6263_(null, mainTarget.m_20185_(), mainTarget.m_20186_(), mainTarget.m_20189_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.8F, 1.4F);
            }
            case GREEN -> {
                mainTarget.m_6469_(serverLevel.m_269111_().m_269425_(), 2.0F);
                mainTarget.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
                serverLevel.m_6263_(null, mainTarget.m_20185_(), mainTarget.m_20186_(), mainTarget.m_20189_(), SoundEvents.f_11692_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            case YELLOW -> {
                mainTarget.m_6469_(owner != null ? serverLevel.m_269111_().m_269075_(owner) : serverLevel.m_269111_().m_269264_(), 3.0F);
                // The knockback points from the orbital to the target. It is normalised, scaled to
                // 1.3 and lifted by 0.35, and the flag set next makes the new velocity reach
                // clients.
                Vec3 kb = mainTarget.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.3).m_82520_(0, 0.35, 0);
                mainTarget.m_20256_(kb);
                mainTarget.f_19864_ = true;
                serverLevel.m_6263_(null, mainTarget.m_20185_(), mainTarget.m_20186_(), mainTarget.m_20189_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0F, 1.2F);
            }
            case WHITE -> {
                mainTarget.m_6469_(serverLevel.m_269111_().m_269425_(), 3.0F);
                serverLevel.m_6263_(null, mainTarget.m_20185_(), mainTarget.m_20186_(), mainTarget.m_20189_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.0F, 1.5F);
            }
            default -> {
            }
        }
    }

    /**
     * Cooldowns are game times stored in the owner's persistent data, so they follow the player
     * rather than the entity. A missing key reads as 0, which lets the first use pass at once.
     * Energy is charged only when an action is actually due.
     */
    private void tickDefenseModule(ServerPlayer owner, CrystalType crystal) {
        if (owner == null) return;
        ServerLevel serverLevel = (ServerLevel) owner.m_9236_();

        // Blue removes one moving projectile within 3.5 blocks of the owner's box, at most once
        // per 400 updates, for 30 energy. The projectile's squared speed must exceed 0.05 and it
        // must not be the owner's.
        if (crystal == CrystalType.BLUE) {
            long lastDeflect = owner.getPersistentData().m_128454_("exolith_last_projectile_deflect");
            if (serverLevel.m_46467_() - lastDeflect >= 400L) {
                AABB box = owner.m_20191_().m_82400_(3.5);
                List<Projectile> projectiles = serverLevel.m_6443_(Projectile.class, box,
                        p -> p.m_19749_() != owner && p.m_20184_().m_82556_() > 0.05);
                if (!projectiles.isEmpty() && consumeEnergy(owner, 30)) {
                    projectiles.get(0).m_146870_();
                    owner.getPersistentData().m_128356_("exolith_last_projectile_deflect", serverLevel.m_46467_());
                    serverLevel.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 1.4F);
                    ExolithParticles.send(serverLevel, owner.m_20182_(), "animateShieldDome", owner.m_20182_(), getCrystalColor());
                }
            }
        }

        // Red heals 4 health at most once per 1200 updates, for 50 energy, while health is at or
        // below 30% of the maximum. With a maximum of 20 that means 6 or less.
        if (crystal == CrystalType.RED && owner.m_21223_() <= owner.m_21233_() * 0.3f) {
            long lastSurge = owner.getPersistentData().m_128454_("exolith_last_surge_heal");
            if (serverLevel.m_46467_() - lastSurge >= 1200L && consumeEnergy(owner, 50)) {
                owner.m_5634_(4.0F);
                owner.getPersistentData().m_128356_("exolith_last_surge_heal", serverLevel.m_46467_());
                serverLevel.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.4F, 1.8F);
                ExolithParticles.send(serverLevel, owner.m_20182_(), "animateLifeSurge", owner.m_20182_());
            }
        }

        // Green removes the effect that green attacks apply, at most once per 200 updates, for 20
        // energy.
        if (crystal == CrystalType.GREEN && owner.m_21023_(MobEffects.f_19614_)) {
            long lastCleanse = owner.getPersistentData().m_128454_("exolith_last_poison_cleanse");
            if (serverLevel.m_46467_() - lastCleanse >= 200L && consumeEnergy(owner, 20)) {
                owner.m_21195_(MobEffects.f_19614_);
                owner.getPersistentData().m_128356_("exolith_last_poison_cleanse", serverLevel.m_46467_());
                serverLevel.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), SoundEvents.f_11970_, SoundSource.PLAYERS, 0.7F, 1.4F);
                ExolithParticles.send(serverLevel, owner.m_20182_(), "animatePoisonCleanse", owner.m_20182_());
            }
        }
    }

    private void tickUtilityModule(ServerPlayer owner, CrystalType crystal) {
        ServerLevel serverLevel = (ServerLevel) m_9236_();
        // The centre follows the orbital when anchored and the owner otherwise; only the red
        // branch reads it.
        BlockPos center = isAnchored() ? this.m_20183_() : (owner != null ? owner.m_20183_() : this.m_20183_());

        switch (crystal) {
            case BLUE -> {
                // Blue works only while following, with the owner on the ground or in water. Each
                // water block in the 3x3 layer under the owner's feet becomes frosted ice for 5
                // energy apiece and gets a block tick scheduled after 60 updates. One sound plays
                // if any block changed.
                if (owner != null && !isAnchored() && (owner.m_20096_() || owner.m_20069_())) {
                    BlockPos ownerPos = owner.m_20183_();
                    boolean frosted = false;
                    for (BlockPos target : BlockPos.m_121940_(ownerPos.m_7918_(-1, -1, -1), ownerPos.m_7918_(1, -1, 1))) {
                        if (serverLevel.m_8055_(target).m_60713_(Blocks.f_49990_) && consumeEnergy(owner, 5)) {
                            serverLevel.m_46597_(target, Blocks.f_50449_.m_49966_());
                            serverLevel.m_186460_(target, Blocks.f_50449_, 60);
                            ExolithParticles.send(serverLevel, Vec3.m_82512_(target), "animateFrostWalk", Vec3.m_82528_(target));
                            frosted = true;
                        }
                    }
                    if (frosted) serverLevel.m_5594_(null, ownerPos, SoundEvents.f_11986_, SoundSource.BLOCKS, 0.4F, 1.6F);
                }
            }
            case RED -> {
                // Red grants a 220-update effect, with no particles and no icon, while the light
                // at the centre is below 7. It charges 2 energy on every update it applies.
                if (owner != null && serverLevel.m_45524_(center, 0) < 7 && !isAnchored() && consumeEnergy(owner, 2)) {
                    owner.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, false));
                }
            }
            case GREEN -> tickHarvesting(owner, serverLevel);
            case WHITE -> {
                // White pulses every 10 updates. Items within 10 blocks of the orbital's box when
                // anchored, or 8 when following, are pushed at 0.35 per update toward the orbital
                // or toward a point 0.5 above the owner. The 5 energy is charged once per pulse
                // however many items move, and items still under pickup delay are skipped.
                if (f_19797_ % 10 == 0) {
                    Vec3 targetOrbPos = isAnchored() ? this.m_20182_() : (owner != null ? owner.m_20182_().m_82520_(0, 0.5, 0) : this.m_20182_());
                    double radius = isAnchored() ? 10.0 : 8.0;
                    AABB box = this.m_20191_().m_82400_(radius);
                    List<ItemEntity> items = serverLevel.m_45976_(ItemEntity.class, box);
                    if (!items.isEmpty() && consumeEnergy(owner, 5)) {
                        for (ItemEntity item : items) {
                            if (item.m_6084_() && !item.m_32063_()) {
                                Vec3 pull = targetOrbPos.m_82546_(item.m_20182_()).m_82541_().m_82490_(0.35);
                                item.m_20256_(pull);
                                item.f_19812_ = true;
                                ExolithParticles.send(serverLevel, item.m_20182_(), "animateMagnetPull", item.m_20182_(), targetOrbPos, getCrystalColor());
                            }
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Runs the anchored harvesting cycle in three phases: searching for a ripe crop, flying to it,
     * and the harvesting state. Leaving anchored mode drops the target and any harvesting state.
     * The buffer is flushed into the anchor's container on every call, so space freed there is
     * used without a new harvest.
     */
    private void tickHarvesting(ServerPlayer owner, ServerLevel serverLevel) {
        if (!isAnchored()) {
            setHarvestTarget(null);
            if (getState() == STATE_HARVESTING) setState(STATE_NORMAL);
            return;
        }

        Optional<BlockPos> anchorOpt = getAnchorPos();
        if (anchorOpt.isEmpty()) return;

        BlockPos anchorPos = anchorOpt.get();
        IItemHandler anchorChest = getAnchorChest(serverLevel, anchorPos);
        flushHarvestBuffer(anchorChest);

        Optional<BlockPos> targetOpt = getHarvestTarget();

        if (getState() == STATE_HARVESTING) {
            if (targetOpt.isEmpty()) {
                setState(STATE_NORMAL);
                return;
            }

            harvestTimer++;
            BlockPos crop = targetOpt.get();
            BlockState bs = serverLevel.m_8055_(crop);

            // Crush particles appear every 4 updates during the harvest animation.
            if (harvestTimer % 4 == 0) {
                ExolithParticles.send(serverLevel, this.m_20182_(), "spawnCrushParticles", this.m_20182_().m_82520_(0, 0.15, 0), new Color(100, 255, 140));
            }

            // At update 20 a still-mature crop costs 5 energy. Drops are computed from the mature
            // state before the crop is reset to its first growth stage, so replanting uses none of
            // the drops. If the crop has changed meanwhile or energy is short, nothing is
            // harvested, but the cycle still ends at 30.
            if (harvestTimer == HARVEST_TRIGGER_TICK && bs.m_60734_() instanceof CropBlock cropBlock && cropBlock.m_52307_(bs) && consumeEnergy(owner, 5)) {
                List<ItemStack> drops = Block.m_49874_(bs, serverLevel, crop, null, owner, ItemStack.f_41583_);
                serverLevel.m_46597_(crop, cropBlock.m_52289_(0));
                serverLevel.m_5594_(null, crop, SoundEvents.f_11838_, SoundSource.BLOCKS, 0.9F, 1.2F);
                serverLevel.m_5594_(null, crop, SoundEvents.f_144074_, SoundSource.BLOCKS, 0.8F, 1.5F);

                // The container is looked up again and the buffer flushed first, so older
                // leftovers go in ahead of the new drops. Whatever still does not fit is merged
                // into the buffer.
                IItemHandler liveChest = getAnchorChest(serverLevel, anchorPos);
                flushHarvestBuffer(liveChest);

                for (ItemStack drop : drops) {
                    ItemStack toInsert = drop.m_41777_();
                    if (liveChest != null) toInsert = ItemHandlerHelper.insertItem(liveChest, toInsert, false);
                    if (!toInsert.m_41619_()) addToHarvestBuffer(toInsert);
                }

                ExolithParticles.send(serverLevel, Vec3.m_82512_(crop), "animateCropReplant", Vec3.m_82512_(crop));
                ExolithParticles.send(serverLevel, Vec3.m_82512_(crop), "animateHarvestTransfer", Vec3.m_82528_(crop), this.m_20182_());
            }

            if (harvestTimer >= HARVEST_TOTAL_TICKS) {
                harvestTimer = 0;
                setHarvestTarget(null);
                setState(STATE_NORMAL);
            }
            return;
        }

        // With no target, it rescans every 5 updates for the closest mature crop within 8 blocks
        // horizontally and 3 vertically of the anchor.
        if (targetOpt.isEmpty()) {
            if (f_19797_ % 5 == 0) {
                BlockPos nextTarget = findNearestRipeCrop(serverLevel, anchorPos, 8);
                if (nextTarget != null) setHarvestTarget(nextTarget);
            }
            return;
        }

        BlockPos crop = targetOpt.get();
        BlockState bs = serverLevel.m_8055_(crop);
        // A target that was broken, replaced or is no longer fully grown is dropped so the next
        // pass rescans.
        if (!(bs.m_60734_() instanceof CropBlock cropBlock) || !cropBlock.m_52307_(bs)) {
            setHarvestTarget(null);
            return;
        }

        Vec3 harvestHoverPos = getHarvestHoverPos(crop, anchorPos);
        // The harvesting state starts once the orbital is within 1.15 blocks of its hover point.
        // The random variant is synced so clients pick one of two animations.
        if (this.m_20182_().m_82554_(harvestHoverPos) <= 1.15) {
            f_19804_.m_135381_(HARVEST_VARIANT, f_19796_.m_188499_() ? 0 : 1);
            harvestTimer = 0;
            setState(STATE_HARVESTING);
            serverLevel.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_215677_, SoundSource.NEUTRAL, 0.8F, 1.3F);
            ExolithParticles.send(serverLevel, Vec3.m_82512_(crop), "animateCropHarvest", Vec3.m_82512_(crop));
        }
    }

    /**
     * Scans radius blocks to each horizontal side and 3 up and down; radius 8 covers 17 × 17 × 7 =
     * 2023 positions. The strict comparison keeps the first hit on ties. Each hit is copied to an
     * immutable position because the iterator reuses one mutable position.
     */
    private static BlockPos findNearestRipeCrop(Level level, BlockPos center, int radius) {
        BlockPos closest = null;
        double minDistSq = Double.MAX_VALUE;
        for (BlockPos target : BlockPos.m_121940_(center.m_7918_(-radius, -3, -radius), center.m_7918_(radius, 3, radius))) {
            BlockState bs = level.m_8055_(target);
            if (bs.m_60734_() instanceof CropBlock cropBlock && cropBlock.m_52307_(bs)) {
                double distSq = target.m_123331_(center);
                if (distSq < minDistSq) {
                    minDistSq = distSq;
                    closest = target.m_7949_();
                }
            }
        }
        return closest;
    }

    /**
     * Collects every position in a cube of the given radius that carries any of six block tags;
     * radius 12 scans 25³ = 15625 positions. Hits are copied because the iterator reuses a mutable
     * position.
     */
    private static List<BlockPos> findAllNearbyOres(Level level, BlockPos center, int radius) {
        List<BlockPos> ores = new ArrayList<>();
        for (BlockPos target : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            BlockState bs = level.m_8055_(target);
            if (bs.m_204336_(BlockTags.f_144262_) || bs.m_204336_(BlockTags.f_144258_) ||
                bs.m_204336_(BlockTags.f_144259_) || bs.m_204336_(BlockTags.f_13043_) ||
                bs.m_204336_(BlockTags.f_144264_) || bs.m_204336_(BlockTags.f_144260_)) {
                ores.add(target.m_7949_());
            }
        }
        return ores;
    }

    /**
     * Runs on every update while the passive module is present. Each of the three modifiers is
     * removed by id and only the one for the current crystal is re-added, so a crystal change
     * drops the old bonus. Blue adds 15% of base attack speed, red adds 4 armor, and green adds
     * 10% of base movement speed.
     */
    private void updatePassiveAttributes(ServerPlayer owner, CrystalType crystal) {
        AttributeInstance atkSpeed = owner.m_21051_(Attributes.f_22283_);
        if (atkSpeed != null) {
            atkSpeed.m_22120_(MOD_ATK_SPEED_UUID);
            if (crystal == CrystalType.BLUE) atkSpeed.m_22118_(new AttributeModifier(MOD_ATK_SPEED_UUID, "Orbital attack speed", 0.15D, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        AttributeInstance armor = owner.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22120_(MOD_ARMOR_UUID);
            if (crystal == CrystalType.RED) armor.m_22118_(new AttributeModifier(MOD_ARMOR_UUID, "Orbital armor", 4.0D, AttributeModifier.Operation.ADDITION));
        }
        AttributeInstance speed = owner.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(MOD_SPEED_UUID);
            if (crystal == CrystalType.GREEN) speed.m_22118_(new AttributeModifier(MOD_SPEED_UUID, "Orbital speed", 0.10D, AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    /**
     * Removes all three orbital modifiers by id. Removing one that is not present has no effect,
     * so this can run on every update.
     */
    public void removePassiveAttributes(ServerPlayer owner) {
        AttributeInstance atkSpeed = owner.m_21051_(Attributes.f_22283_);
        if (atkSpeed != null) atkSpeed.m_22120_(MOD_ATK_SPEED_UUID);
        AttributeInstance armor = owner.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(MOD_ARMOR_UUID);
        AttributeInstance speed = owner.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(MOD_SPEED_UUID);
    }

    /**
     * Only the owner's main hand is handled here; anyone else falls through to the default. Checks
     * run in order: sneaking recalls the orbital, an empty hand collects buffered harvest, and in
     * the offering state a held mortar ingredient starts crafting. The work happens on the server,
     * while both sides return the same sided success.
     */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND || !player.equals(getOwner())) return super.m_6096_(player, hand);

        ItemStack held = player.m_21205_();

        // SHIFT + tasto destro: ritira l'orbitale e lo restituisce al giocatore
        if (player.m_6144_()) {
            if (!m_9236_().f_46443_) {
                ItemStack orbitalToReturn;
                if (isStandalone) {
                    orbitalToReturn = saveToItem();
                } else {

                    // Svuota lo slot dell'orbitale nella capability e sincronizza il client
                    ExolithCapability cap = CapabilityRegistry.getCap(player);
                    // In following mode the item given back is the capability's orbital stack, and
                    // slot 1 of the orbital inventory is emptied and resynced. If that stack is
                    // already empty, an item is rebuilt from the entity instead.
                    if (cap != null && !cap.getOrbitalStack().m_41619_()) {
                        orbitalToReturn = cap.getOrbitalStack().m_41777_();
                        cap.getOrbitalInventory().setStackInSlot(1, ItemStack.f_41583_);
                        if (player instanceof ServerPlayer sp) {
                            Networking.sendToClient(sp, new SyncOrbitalDataPacket(cap.serializeNBT()));
                        }
                    } else {
                        orbitalToReturn = saveToItem();
                    }
                }

                // Ritorna i raccolti
                if (!harvestBuffer.isEmpty()) {
                    // Buffered harvest is handed over before the orbital item, and each stack goes
                    // through giveItemToPlayer.
                    for (ItemStack stack : harvestBuffer) giveItemToPlayer(player, stack);
                    harvestBuffer.clear();
                }

                giveItemToPlayer(player, orbitalToReturn);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0F, 1.2F);
                m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Mano vuota: recupera harvestBuffer
        if (held.m_41619_() && !harvestBuffer.isEmpty()) {
            if (!m_9236_().f_46443_) {
                for (ItemStack stack : harvestBuffer) giveItemToPlayer(player, stack);
                harvestBuffer.clear();
                this.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }

        // One held item is consumed on the click and its result kept in pendingResult;
        // handleServerLogic hands the result over after CRAFT_TICKS.
        if (getState() == STATE_OFFERING) {
            ItemStack resultStack = findMortarRecipeResult(this.m_9236_(), held);
            if (!resultStack.m_41619_()) {
                if (!m_9236_().f_46443_) {
                    held.m_41774_(1);
                    pendingResult = resultStack;
                    craftTimer = 0;
                    setState(STATE_CRAFTING);
                }
                return InteractionResult.m_19078_(m_9236_().f_46443_);
            }
        }

        return super.m_6096_(player, hand);
    }

    /**
     * Flips between anchored and following; targetPos is stored only when anchoring. On release,
     * setAnchored clears the position, the harvest target and the wander point. The status message
     * goes to the action bar, and anchoring also sends a deploy effect centred on the top face of
     * the target block.
     */
    public void toggleAnchor(Player player, BlockPos targetPos) {
        boolean wasAnchored = isAnchored();
        setAnchored(!wasAnchored, targetPos);

        if (!wasAnchored) {
            player.m_5661_(Component.m_237115_("message.exolith.orbital.anchored").m_130940_(ChatFormatting.GOLD), true);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 0.4F, 1.8F);
            Vec3 anchorCenterClient = new Vec3(targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 1.0, targetPos.m_123343_() + 0.5);
            ExolithParticles.send(m_9236_(), anchorCenterClient, "animateAnchorDeploy", anchorCenterClient, getCrystalColor());
        } else {
            player.m_5661_(Component.m_237115_("message.exolith.orbital.following").m_130940_(ChatFormatting.AQUA), true);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.6F, 1.2F);
        }
    }

    /**
     * Returns the first name present in the set, so callers can list a preferred name followed by
     * fallbacks. Returns null when the set is missing or none of the names exists.
     */
    private static Animation findAnim(AnimationSet animations, String... names) {
        if (animations == null) return null;
        for (String name : names) {
            Animation anim = animations.get(name);
            if (anim != null) return anim;
        }
        return null;
    }

    /**
     * Chooses animations from synced state on every client update, using three layers: idle
     * replaces the pose, while take and action are added on top. The fast idle needs following
     * mode and an owner who is sprinting or has a squared horizontal speed above 0.02. It gives
     * way to anything playing on the action or take layers.
     */
    private void updateClientAnimations() {
        AnimationSet animations = AnimationStorage.getAnimations("exolith", "orbital");
        if (animations == null) return;

        // Animazione veloce solo in modalità follow con il giocatore in movimento
        Player owner = getOwner();
        boolean moving = !isAnchored() && owner != null && (owner.m_20142_() || owner.m_20184_().m_165925_() > 0.02);
        int currentState = getState();

        // L'animazione veloce cede il passo a quelle dei layer action e take
        if (controller.getLayer("action").getAnimation().animation != Animation.EMPTY) {
            moving = false;
        } else if (controller.getLayer("take").getAnimation().animation != Animation.EMPTY) {
            moving = false;
        }

        // A broken (tier 0) orbital uses the broke variants; idle2 is the standard idle.
        String idleName = getTier() == 0 ? (moving ? "idle_fast_broke" : "idle_broke") : (moving ? "idle_fast" : "idle2");

        Animation idleAnim = animations.get(idleName);
        if (idleAnim != null) {
            AnimationLayer idleLayer = controller.getLayer("idle");
            idleLayer.setMode(BlendMode.OVERRIDE);
            controller.startAnimation("idle", idleAnim, LoopMode.LOOP, 0.3F, TransitionEasing.SMOOTH_STEP);
        }

        AnimationLayer takeLayer = controller.getLayer("take");
        takeLayer.setMode(BlendMode.ADD);

        // The take pose loops through both offering and crafting, trying three names in order.
        if (currentState == STATE_OFFERING || currentState == STATE_CRAFTING) {
            Animation takeAnim = findAnim(animations, "take_item_idle", "take_item", "take");
            if (takeAnim != null) controller.startAnimation("take", takeAnim, LoopMode.LOOP, 0.3F, TransitionEasing.SMOOTH_STEP);
        } else {
            stopLayerIfPlaying("take");
        }

        AnimationLayer actionLayer = controller.getLayer("action");
        actionLayer.setMode(BlendMode.ADD);

        if (currentState == STATE_GREETING) {
            // Tier 0 greets with Hello2, and a lower-case spelling is accepted as a fallback. The
            // greeting plays once, while the server keeps the greeting state for 50 updates.
            String greetName = getTier() == 0 ? "Hello2" : "Hello";
            Animation greetAnim = findAnim(animations, greetName, greetName.toLowerCase());
            if (greetAnim != null) controller.startAnimation("action", greetAnim, LoopMode.ONCE, 0.25F, TransitionEasing.SMOOTH_STEP);
        } else if (currentState == STATE_CRAFTING) {
            Animation crushAnim = findAnim(animations, "crushing");
            if (crushAnim != null) controller.startAnimation("action", crushAnim, LoopMode.LOOP, 0.25F, TransitionEasing.SMOOTH_STEP);
        } else if (currentState == STATE_HARVESTING) {
            // The synced variant picks the preferred harvest animation, and the other name serves
            // as a fallback.
            int variant = f_19804_.m_135370_(HARVEST_VARIANT);
            String harvestAnimName = variant == 1 ? "green_harvesting2" : "green_harvesting";
            Animation harvestAnim = findAnim(animations, harvestAnimName, "green_harvesting", "green_harvesting2");
            if (harvestAnim != null) controller.startAnimation("action", harvestAnim, LoopMode.LOOP, 0.2F, TransitionEasing.SMOOTH_STEP);
        } else {
            stopLayerIfPlaying("action");
        }
    }

    /**
     * Stops the layer only when it holds a non-empty animation, so calling this on every update
     * while nothing plays does nothing.
     */
    private void stopLayerIfPlaying(String layerName) {
        AnimationLayer layer = controller.getLayer(layerName);
        if (layer != null && layer.getCurrentAnimation() != null && !layer.getCurrentAnimation().animation.equals(Animation.EMPTY)) {
            controller.stopAnimation(layerName);
        }
    }

    /**
     * A manual scan for yellow crystals with the utility module. During the 800-update cooldown it
     * refuses and reports whole seconds left; a last scan at 100 with game time 500 leaves 400
     * updates, shown as 20 seconds. The 40 energy is charged only after the cooldown has passed,
     * and the cooldown is recorded only after a paid scan.
     */
    public void triggerOreRadarManual(ServerPlayer owner) {
        if (isBroken() || !hasModule(OrbitalModule.UTILITY_1) || getCrystalType() != CrystalType.YELLOW) return;

        ServerLevel serverLevel = (ServerLevel) m_9236_();
        long lastScan = owner.getPersistentData().m_128454_("exolith_last_ore_scan");
        long gameTime = serverLevel.m_46467_();
        long cooldown = 800L;

        if (gameTime - lastScan < cooldown) {
            long remainingSeconds = (cooldown - (gameTime - lastScan)) / 20L;
            owner.m_5661_(Component.m_237110_("message.exolith.radar.cooldown", new Object[]{remainingSeconds}).m_130940_(ChatFormatting.RED), true);
            serverLevel.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.6F, 1.4F);
            return;
        }

        if (!consumeEnergy(owner, 40)) {
            owner.m_5661_(Component.m_237110_("message.exolith.energy.insufficient", new Object[]{40}).m_130940_(ChatFormatting.RED), true);
            return;
        }

        // The scan is centred on the orbital when anchored and on the owner otherwise, and every
        // hit gets its own highlight.
        BlockPos center = isAnchored() ? this.m_20183_() : owner.m_20183_();
        List<BlockPos> allOres = findAllNearbyOres(serverLevel, center, 12);
        owner.getPersistentData().m_128356_("exolith_last_ore_scan", gameTime);

        serverLevel.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.5F);
        ExolithParticles.send(serverLevel, this.m_20182_(), "animateSonarWave", this.m_20182_());
        for (BlockPos ore : allOres) ExolithParticles.send(serverLevel, Vec3.m_82528_(ore), "highlightOreBlock", Vec3.m_82528_(ore));
    }

    /**
     * Runs the follow-mode state machine. Anchored orbitals only leave the offering state, so
     * greeting and crafting timers stay frozen while anchored. Any open menu other than the
     * player's own inventory postpones the greeting. A greeting lasts 50 updates and crafting 80;
     * both end in offering if the main-hand item has a mortar recipe, otherwise in normal. Outside
     * those states, offering simply tracks the held item.
     */
    private void handleServerLogic(Player owner) {
        int state = getState();
        boolean guiOpen = owner != null && owner.f_36096_ != owner.f_36095_;

        if (isAnchored()) {
            if (state == STATE_OFFERING) setState(STATE_NORMAL);
            return;
        }

        if (pendingGreeting && !guiOpen && state != STATE_CRAFTING && state != STATE_HARVESTING) {
            pendingGreeting = false;
            greetingTimer = GREETING_TICKS;
            setState(STATE_GREETING);
            return;
        }

        if (state == STATE_GREETING) {
            greetingTimer--;
            if (greetingTimer <= 0) {
                ItemStack recipeOut = owner != null ? findMortarRecipeResult(this.m_9236_(), owner.m_21205_()) : ItemStack.f_41583_;
                setState(!recipeOut.m_41619_() ? STATE_OFFERING : STATE_NORMAL);
            }
        } else if (state == STATE_CRAFTING) {
            craftTimer++;
            if (craftTimer >= CRAFT_TICKS) {
                if (!pendingResult.m_41619_() && owner != null) {
                    giveItemToPlayer(owner, pendingResult.m_41777_());
                    pendingResult = ItemStack.f_41583_;
                }
                craftTimer = 0;
                ItemStack recipeOut = owner != null ? findMortarRecipeResult(this.m_9236_(), owner.m_21205_()) : ItemStack.f_41583_;
                setState(!recipeOut.m_41619_() ? STATE_OFFERING : STATE_NORMAL);
            }
        } else if (state != STATE_HARVESTING) {
            if (owner != null) {
                ItemStack held = owner.m_21205_();
                ItemStack recipeOut = findMortarRecipeResult(this.m_9236_(), held);
                if (!recipeOut.m_41619_()) {
                    if (state != STATE_OFFERING) setState(STATE_OFFERING);
                } else if (state == STATE_OFFERING) {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * Adds the stack to the player's inventory. When the inventory reports failure, the stack is
     * dropped as an item entity half a block above the player's feet.
     */
    private void giveItemToPlayer(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            ItemEntity itemEntity = new ItemEntity(m_9236_(), player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), stack);
            m_9236_().m_7967_(itemEntity);
        }
    }

    /**
     * Finds a crafting recipe with exactly two ingredients, one accepting a mortar and one
     * accepting the input. It returns the result of the first match, or an empty stack if none
     * matches. Only ingredient tests are compared, not grid shape, and no mortar is handed back
     * here. Null or empty input also yields an empty stack.
     */
    public static ItemStack findMortarRecipeResult(Level level, ItemStack input) {
        if (input == null || input.m_41619_()) return ItemStack.f_41583_;

        // Recupera l'item Mortaio tramite il registro degli item
        Item mortarItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("exolith", "stone_mortar"));

        // Nessun risultato se il mortaio non è registrato o se l'input è il mortaio stesso
        if (mortarItem == null || mortarItem == Items.f_41852_ || input.m_150930_(mortarItem)) {
            return ItemStack.f_41583_;
        }

        ItemStack mortarStack = new ItemStack(mortarItem);
        List<CraftingRecipe> recipes = level.m_7465_().m_44013_(RecipeType.f_44107_);

        for (CraftingRecipe recipe : recipes) {
            List<Ingredient> ingredients = recipe.m_7527_();
            if (ingredients.size() == 2) {
                boolean hasMortar = ingredients.stream().anyMatch(ing -> ing.test(mortarStack));
                boolean hasInput = ingredients.stream().anyMatch(ing -> ing.test(input));
                if (hasMortar && hasInput) return recipe.m_8043_(level.m_9598_());
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Pickable so the owner can right-click it, but it neither blocks movement nor gets pushed.
     */
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6094_() { return false; }

    /**
     * Every key is optional, and a missing key keeps the current value. The list form of the
     * harvest buffer takes precedence; a single HarvestBuffer stack is read only when the list is
     * absent. The anchor is applied last through setAnchored, so loading an unanchored entity also
     * clears its harvest target and wander point.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        if (tag.m_128441_("State")) setState(tag.m_128451_("State"));
        if (tag.m_128441_("Tier")) setTier(tag.m_128451_("Tier"));
        if (tag.m_128441_("CrystalType")) f_19804_.m_135381_(CRYSTAL, tag.m_128461_("CrystalType"));
        if (tag.m_128441_("CraftTimer")) craftTimer = tag.m_128451_("CraftTimer");
        if (tag.m_128441_("GreetingTimer")) greetingTimer = tag.m_128451_("GreetingTimer");
        if (tag.m_128441_("HarvestTimer")) harvestTimer = tag.m_128451_("HarvestTimer");
        if (tag.m_128441_("PendingGreeting")) pendingGreeting = tag.m_128471_("PendingGreeting");
        if (tag.m_128441_("IsStandalone")) isStandalone = tag.m_128471_("IsStandalone");
        if (tag.m_128441_("DeployedEnergy")) deployedEnergy = tag.m_128451_("DeployedEnergy");
        if (tag.m_128441_("PendingResult")) pendingResult = ItemStack.m_41712_(tag.m_128469_("PendingResult"));

        harvestBuffer.clear();
        if (tag.m_128441_("HarvestBufferList")) {
            // Type 10 is the compound tag id, so only compound entries are read back as stacks.
            ListTag listTag = tag.m_128437_("HarvestBufferList", 10);
            for (int i = 0; i < listTag.size(); i++) harvestBuffer.add(ItemStack.m_41712_(listTag.m_128728_(i)));
        } else if (tag.m_128441_("HarvestBuffer")) {
            ItemStack oldStack = ItemStack.m_41712_(tag.m_128469_("HarvestBuffer"));
            if (!oldStack.m_41619_()) harvestBuffer.add(oldStack);
        }

        if (tag.m_128441_("Anchored")) {
            boolean anchored = tag.m_128471_("Anchored");
            // The anchor position is read only when AnchorX is present; otherwise anchoring
            // proceeds with no stored position.
            BlockPos anchorPos = tag.m_128441_("AnchorX")
                    ? new BlockPos(tag.m_128451_("AnchorX"), tag.m_128451_("AnchorY"), tag.m_128451_("AnchorZ"))
                    : null;
            setAnchored(anchored, anchorPos);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        getOwnerUUID().ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128405_("State", getState());
        tag.m_128405_("Tier", getTier());
        tag.m_128359_("CrystalType", getCrystalType().name());
        tag.m_128405_("CraftTimer", craftTimer);
        tag.m_128405_("GreetingTimer", greetingTimer);
        tag.m_128405_("HarvestTimer", harvestTimer);
        tag.m_128379_("PendingGreeting", pendingGreeting);
        tag.m_128379_("Anchored", isAnchored());
        tag.m_128379_("IsStandalone", isStandalone);
        tag.m_128405_("DeployedEnergy", deployedEnergy);
        getAnchorPos().ifPresent(pos -> {
            tag.m_128405_("AnchorX", pos.m_123341_());
            tag.m_128405_("AnchorY", pos.m_123342_());
            tag.m_128405_("AnchorZ", pos.m_123343_());
        });
        if (!pendingResult.m_41619_()) tag.m_128365_("PendingResult", pendingResult.m_41739_(new CompoundTag()));
        if (!harvestBuffer.isEmpty()) {
            ListTag listTag = new ListTag();
            for (ItemStack stack : harvestBuffer) listTag.add(stack.m_41739_(new CompoundTag()));
            tag.m_128365_("HarvestBufferList", listTag);
        }
    }

    @Override public void m_6453_(double x, double y, double z, float yaw, float pitch, int posInc, boolean teleport) { }

    @OnlyIn(Dist.CLIENT)
    public static class Renderer extends EntityRenderer<OrbitalEntity> {
        /**
         * Moves the model half a block down after it has been rotated, in model space.
         */
        public static final float MODEL_Y_OFFSET = -0.5F;
        public Renderer(EntityRendererProvider.Context context) { super(context); }

        /**
         * Tier 0 has its own texture. Otherwise the crystal name picks the texture, and NONE uses
         * the white crystal's texture.
         */
        @Override
        public ResourceLocation m_5478_(OrbitalEntity entity) {
            int tier = entity.getTier();
            if (tier == 0) return new ResourceLocation("exolith", "textures/entity/orbital_tier_0.png");
            String colorId = entity.getCrystalType().getName().toLowerCase();
            if (colorId.equals("none")) colorId = CrystalType.WHITE.getName().toLowerCase();
            return new ResourceLocation("exolith", "textures/entity/orbital_" + colorId + ".png");
        }

        @Override
        public void m_7392_(OrbitalEntity entity, float entityYaw, float partialTicks, PoseStack pose, MultiBufferSource buffer, int light) {
            pose.m_85836_();
            float yaw = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
            float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());

            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
            pose.m_252781_(Axis.f_252529_.m_252977_(-pitch));
            pose.m_252880_(0.0F, MODEL_Y_OFFSET, 0.0F);

            GeometryData model = GeometryStorage.getGeometry(new ResourceLocation("exolith", "geometry/orbital"));
            AnimationController ctrl = entity.getController();
            setupHandCallbacks(model, entity);

            GeometryChanges animChanges = ctrl.apply(partialTicks);
            model.applyAnimChanges(animChanges);
            model.renderModel(pose, buffer.m_6299_(RenderType.m_110452_(m_5478_(entity))), light, OverlayTexture.f_118083_);
            pose.m_85849_();

            PoseStack debugPose = new PoseStack();
            debugPose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
            debugPose.m_252781_(Axis.f_252529_.m_252977_(-pitch));
            debugPose.m_252880_(0.0F, MODEL_Y_OFFSET, 0.0F);
            model.renderModel(debugPose);

            super.m_7392_(entity, entityYaw, partialTicks, pose, buffer, light);
        }

        /**
         * Installs the same particle callback on both hand bones while crafting or harvesting and
         * removes it in every other state, so particles stop when that state ends. The bone
         * position passed to the callback is added to the entity's position to place the particle
         * in the world.
         */
        private void setupHandCallbacks(GeometryData model, OrbitalEntity entity) {
            GeometryBone handR = model.getBone("рука R");
            GeometryBone handL = model.getBone("рука L");
            int state = entity.getState();

            Consumer<Vec3> particleCallback = null;
            if (state == STATE_CRAFTING) particleCallback = ParticleUtils::animateCrushing;
            else if (state == STATE_HARVESTING) particleCallback = ParticleUtils::animateHarvestHandGlow;

            if (particleCallback != null) {
                Consumer<Vec3> finalCallback = particleCallback;
                BoneRenderCallback callback = (bones, bone, stack, pos) -> {
                    Vec3 handWorldPos = entity.m_20182_().m_82520_(pos.x, pos.y, pos.z);
                    finalCallback.accept(handWorldPos);
                };
                if (handR != null) handR.callback = callback;
                if (handL != null) handL.callback = callback;
            } else {
                if (handR != null) handR.callback = null;
                if (handL != null) handL.callback = null;
            }
        }
    }
}
