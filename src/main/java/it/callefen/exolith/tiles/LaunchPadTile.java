/*
 * Runs a launch pad block entity that builds a probe from module items, checks whether a launch to
 * a planet or coordinate target can happen, burns fuel and hands the probe to the space mission
 * data. A player assembles the probe through handleInteraction, checkLaunchRequirements prices the
 * trip, startLaunchSequence takes the fuel, and the static tick drives the phases launching,
 * waiting and landing in that order. The modules/order pair holds the probe on the pad and
 * savedModules/savedOrder hold the probe in flight, so the capability checks read both. A ten-slot
 * handler keeps fuel in slot 0 and returned loot in slots 1 to 9, and most changes end in sync so
 * the saved tag also reaches clients.
 */
package it.callefen.exolith.tiles;

import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.animations.controller.AnimationController;
import it.callefen.exolith.capability.ExolithSpaceSavedData;
import it.callefen.exolith.data.ProbeModuleType;
import it.callefen.exolith.events.CommonEvents;
import it.callefen.exolith.items.ProbeModuleItem;
import it.callefen.exolith.registry.ItemRegistry;
import it.callefen.exolith.registry.TileRegistry;
import it.callefen.exolith.space.SpaceManager;
import it.callefen.exolith.space.data.PlanetThreat;
import it.callefen.exolith.space.data.SpaceMission;
import it.callefen.exolith.tiles.menu.LaunchPadMenu;
import it.callefen.exolith.utils.ExolithParticles;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LaunchPadTile extends BlockEntity implements IAnimatedTile, MenuProvider {
    private final AnimationController controller;
    /**
     * Public counter that this class only exposes through getTicks and setTicks; tick never
     * changes it.
     */
    public int ticks = 0;

    /**
     * Modules on the pad keyed by type, one stack per type; order keeps the install sequence so
     * sneak-removal takes the newest first and saving keeps that sequence.
     */
    private final Map<ProbeModuleType, ItemStack> modules = new EnumMap<>(ProbeModuleType.class);
    private final List<ProbeModuleType> order = new ArrayList<>();

    /**
     * Probe composition after launch: tick moves the pad modules here, so hasEngine, hasHull,
     * getEngineTier and the fuel mass still see the probe while it flies. Cleared on landing, on
     * crash and for satellites.
     */
    private final Map<ProbeModuleType, ItemStack> savedModules = new EnumMap<>(ProbeModuleType.class);
    private final List<ProbeModuleType> savedOrder = new ArrayList<>();

    /**
     * Pad wear from 0 to 100: each depositLoot removes 15, each repair item adds 25, and zero or
     * less blocks launch as BROKEN.
     */
    private int durability = 100;
    /**
     * Slot 0 holds fuel and only accepts isFuel stacks; slots 1 to 9 accept anything and receive
     * mission loot. Any change calls sync.
     */
    private final ItemStackHandler items = new ItemStackHandler(10) {
        @Override protected void onContentsChanged(int slot) { LaunchPadTile.this.sync(); }
        @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return slot == 0 ? isFuel(stack) : true;
        }
    };
    private final LazyOptional<IItemHandler> itemHandlerLazyOptional = LazyOptional.of(() -> items);

    /**
     * Any of launching, waiting or landing makes launch checks answer BUSY and blocks module
     * changes.
     */
    private boolean launching = false;
    private int launchTicks = 0;

    /**
     * Target and timing stored by startLaunchSequence and read when the launch phase ends to build
     * the mission.
     */
    private ResourceLocation targetPlanet = null;
    private SpaceMission.MissionType missionType = SpaceMission.MissionType.STANDARD;
    private int flightTime = 1200;
    private float targetX = 0, targetY = 0;
    private boolean waiting = false;
    private boolean landing = false;
    private int landTicks = 0;

    public LaunchPadTile(BlockPos pos, BlockState state) {
        super(TileRegistry.LAUNCH_PAD.get(), pos, state);
        this.controller = new AnimationController(this);
    }

    public static boolean isFuel(ItemStack s) {
        return s.m_150930_(ItemRegistry.STELLAR_PROPELLANT.get()) || s.m_150930_(ItemRegistry.CANISTER_HELIUM_3.get());
    }

    /**
     * Prefers the pad engine, then the flying one; an ENGINE_ION stack gives tier 2, any other
     * engine tier 1, none 0. Tier limits range in checkLaunchRequirements and enables the Helium-3
     * time cut.
     */
    public int getEngineTier() {
        ItemStack e = modules.get(ProbeModuleType.ENGINE);
        if (e == null || e.m_41619_()) e = savedModules.get(ProbeModuleType.ENGINE);
        if (e == null || e.m_41619_()) return 0;
        return e.m_150930_(ItemRegistry.ENGINE_ION.get()) ? 2 : 1;
    }

    /**
     * Counts a module from either map, so the answer stays true while the probe is in flight.
     */
    public boolean hasAntenna() {
        return (modules.containsKey(ProbeModuleType.RESONATOR) && !modules.get(ProbeModuleType.RESONATOR).m_41619_()) ||
                (savedModules.containsKey(ProbeModuleType.RESONATOR) && !savedModules.get(ProbeModuleType.RESONATOR).m_41619_());
    }

    public boolean hasEngine() {
        return (modules.containsKey(ProbeModuleType.ENGINE) && !modules.get(ProbeModuleType.ENGINE).m_41619_()) ||
                (savedModules.containsKey(ProbeModuleType.ENGINE) && !savedModules.get(ProbeModuleType.ENGINE).m_41619_());
    }

    public boolean hasHull() {
        return (modules.containsKey(ProbeModuleType.HULL) && !modules.get(ProbeModuleType.HULL).m_41619_()) ||
                (savedModules.containsKey(ProbeModuleType.HULL) && !savedModules.get(ProbeModuleType.HULL).m_41619_());
    }

    /**
     * Each status carries a translation key and whether it allows launch; only READY does.
     */
    public enum LaunchStatus {
        READY("gui.exolith.astro.status.ready_launch", true),
        NO_TARGET("gui.exolith.astro.status.no_target", false),
        BUSY("gui.exolith.astro.status.busy", false),
        NO_HULL("gui.exolith.astro.status.no_hull", false),
        NO_ENGINE("gui.exolith.astro.status.no_engine", false),
        BROKEN("gui.exolith.astro.status.broken", false),
        LOOT_NOT_EMPTY("gui.exolith.astro.status.loot_not_empty", false),
        NOT_ENOUGH_FUEL("gui.exolith.astro.status.not_enough_fuel", false),
        OUT_OF_RANGE("gui.exolith.astro.status.out_of_range", false);

        private final String key;
        private final boolean ok;
        LaunchStatus(String key, boolean ok) { this.key = key; this.ok = ok; }
        public String getMessage() { return Component.m_237115_(key).getString(); }
        public boolean canLaunch() { return ok; }
    }

    public record LaunchCheckResult(
            LaunchStatus status, int fuelNeeded, int fuelHas, int flightTimeTicks,
            int successChance, String message, SpaceMission.MissionType missionType,
            float targetX, float targetY
    ) {
        public boolean canLaunch() { return status == LaunchStatus.READY; }
    }

    /**
     * Runs the checks in a fixed order and returns the first failure as an emptyResult with zero
     * cost; only past all of them does it price fuel and time. The result carries the flight time,
     * fuel cost, mission type and route target that startLaunchSequence takes as parameters.
     */
    public LaunchCheckResult checkLaunchRequirements(ResourceLocation targetId, float targetX, float targetY, long currentTick, SpaceMission.MissionType forcedType) {
        if (launching || waiting || landing) return emptyResult(LaunchStatus.BUSY);
        if (!hasHull()) return emptyResult(LaunchStatus.NO_HULL);
        if (!hasEngine()) return emptyResult(LaunchStatus.NO_ENGINE);
        if (durability <= 0) return emptyResult(LaunchStatus.BROKEN);
        if (!isLootEmpty()) return emptyResult(LaunchStatus.LOOT_NOT_EMPTY);
        // A target needs either a planet id or a nonzero coordinate; (0,0) with no id counts as no
        // target.
        if (targetId == null && targetX == 0 && targetY == 0) return emptyResult(LaunchStatus.NO_TARGET);

        int engineTier = getEngineTier();
        // An id that SpaceManager does not resolve gives tp null, which later makes the mission a
        // SATELLITE unless forcedType is set.
        SpaceManager.Planet tp = targetId != null ? SpaceManager.getPlanetById(targetId) : null;

        if (tp != null) {
            SpaceManager.StarSystem targetSys = SpaceManager.getSystemForPlanet(tp);
            if (targetSys != null) {
                // Range by star system id: tier 1 reaches only system 0, tier 2 systems up to 5; a
                // planet in system 3 is OUT_OF_RANGE for tier 1 and allowed for tier 2. If no
                // system is found the range check is skipped.
                if (engineTier == 1 && targetSys.id != 0) return emptyResult(LaunchStatus.OUT_OF_RANGE);
                if (engineTier == 2 && targetSys.id > 5) return emptyResult(LaunchStatus.OUT_OF_RANGE);
            }
        } else if (targetX != 0 || targetY != 0) {
            // Coordinate targets are measured from the first entry of SYSTEMS, or from (0,0) when
            // the list is empty. Example: target (900, 1200) from (0,0) is 1500 away, beyond tier
            // 1's 1200 and within tier 2's 6000.
            SpaceManager.StarSystem originSys = !SpaceManager.SYSTEMS.isEmpty() ? SpaceManager.SYSTEMS.get(0) : null;
            float ox = originSys != null ? originSys.x : 0;
            float oy = originSys != null ? originSys.y : 0;
            float dist = (float) Math.hypot(targetX - ox, targetY - oy);

            if (engineTier == 1 && dist > 1200) return emptyResult(LaunchStatus.OUT_OF_RANGE);
            if (engineTier == 2 && dist > 6000) return emptyResult(LaunchStatus.OUT_OF_RANGE);
        }

        // forcedType wins; otherwise a planet that is not unlocked and whose m_135815_ string does
        // not start with star_ becomes SCAN, other resolved planets STANDARD, and a coordinate
        // target or unresolved id SATELLITE.
        SpaceMission.MissionType finalType = forcedType;
        if (finalType == null) {
            if (targetId != null && tp != null) {
                boolean isRecon = !tp.unlocked && !targetId.m_135815_().startsWith("star_");
                finalType = isRecon ? SpaceMission.MissionType.SCAN : SpaceMission.MissionType.STANDARD;
            } else {
                finalType = SpaceMission.MissionType.SATELLITE;
            }
        }

        SpaceManager.DynamicRouteInfo route = SpaceManager.calculateDynamicRoute(targetId, targetX, targetY, currentTick, finalType);

        // Helium-3 is detected from the slot-0 item itself, so that one slot decides both the time
        // cut and the fuel cut below.
        ItemStack fuelStack = items.getStackInSlot(0);
        boolean usesHelium3 = !fuelStack.m_41619_() && fuelStack.m_150930_(ItemRegistry.CANISTER_HELIUM_3.get());
        int totalTicks = route.totalMissionTicks();

        // Con Elio-3 e motore di Tier 2 la durata scende a 1/3 (minimo 300 tick).
        if (usesHelium3 && engineTier >= 2) {
            // Example: 3600 route ticks become 1200; 600 ticks would give 200 and are raised to
            // 300.
            totalTicks = Math.max(300, totalTicks / 3);
        }

        float leg1Dist = route.routeDistance();
        // Time counts in units of 1800 ticks, so 3600 ticks give 2.0 units.
        float timeUnits = totalTicks / 1800.0f;

        // Mass sums the installed module types, falls back to the saved flight modules when
        // nothing is on the pad, and never goes below 1200.
        int totalProbeMass = modules.keySet().stream().mapToInt(ProbeModuleType::getMass).sum();
        if (totalProbeMass == 0) totalProbeMass = savedModules.keySet().stream().mapToInt(ProbeModuleType::getMass).sum();
        totalProbeMass = Math.max(1200, totalProbeMass);

        // Fuel has a distance-times-mass part and a time part. Example: distance 1700 and mass
        // 1200 give 2.4, and 2.0 time units give 0.9.
        float physicalFuel = leg1Dist * totalProbeMass / 850000f;
        float timeFuel = (timeUnits * 0.45f);

        boolean hasEnergy = (modules.containsKey(ProbeModuleType.ENERGY) && !modules.get(ProbeModuleType.ENERGY).m_41619_()) ||
                (savedModules.containsKey(ProbeModuleType.ENERGY) && !savedModules.get(ProbeModuleType.ENERGY).m_41619_());

        float energyFactor = 1.0f;
        // An energy module cancels the time part (factor 0) unless the resolved planet has
        // NO_SUNLIGHT, where 40% of it remains; without the module the full time part applies. In
        // the example, no module gives round(2.4 + 0.9) = 3, a module gives round(2.4) = 2.
        if (hasEnergy) {
            // Controlla se il pianeta ha la minaccia senza sole
            boolean noSun = tp != null && tp.threats.contains(PlanetThreat.NO_SUNLIGHT);
            energyFactor = noSun ? 0.4f : 0.0f;
        }

        // Rounded and kept at least 1, so even a very short trip costs fuel.
        int baseConsumption = Math.max(1, Math.round(physicalFuel + (timeFuel * energyFactor)));

        // Sconto Elio-3 sul totale richiesto
        if (usesHelium3) {
            // Integer halving after the floor of 1: 3 becomes 1, 1 stays 1.
            baseConsumption = Math.max(1, baseConsumption / 2);
        }

        int currentFuel = getCurrentFuel();
        LaunchStatus status = currentFuel >= baseConsumption ? LaunchStatus.READY : LaunchStatus.NOT_ENOUGH_FUEL;

        // successChance is always 100 here; emptyResult reports 0.
        return new LaunchCheckResult(status, baseConsumption, currentFuel, totalTicks, 100, status.getMessage(), finalType, route.targetX(), route.targetY());
    }

    /**
     * Same checks, with the mission type chosen from the target.
     */
    public LaunchCheckResult checkLaunchRequirements(ResourceLocation targetId, float targetX, float targetY, long currentTick) {
        return checkLaunchRequirements(targetId, targetX, targetY, currentTick, null);
    }

    /**
     * Returns the slot-0 amount from m_41613_ only for fuel items, otherwise 0.
     */
    public int getCurrentFuel() {
        ItemStack s = items.getStackInSlot(0);
        return (!s.m_41619_() && isFuel(s)) ? s.m_41613_() : 0;
    }

    /**
     * Failure result: no cost, no flight time, STANDARD type and zero target, but the real fuel
     * amount so the screen can still show it.
     */
    private LaunchCheckResult emptyResult(LaunchStatus status) {
        return new LaunchCheckResult(status, 0, getCurrentFuel(), 0, 0, status.getMessage(), SpaceMission.MissionType.STANDARD, 0, 0);
    }

    /**
     * Compares only the slot-0 amount with fuelCost, takes fuelCost from that stack and starts the
     * launch phase; hull, range and target checks are not repeated here. Returns false with
     * nothing changed when fuel is short; tick finishes the launch after 120 ticks.
     */
    public boolean startLaunchSequence(ResourceLocation targetId, int fuelCost, SpaceMission.MissionType type, int flightTime, float targetX, float targetY) {
        ItemStack fuel = items.getStackInSlot(0);
        if (fuel.m_41613_() < fuelCost) return false;
        fuel.m_41774_(fuelCost);
        this.launching = true;
        this.launchTicks = 0;
        this.targetPlanet = targetId;
        this.missionType = type;
        this.flightTime = flightTime;
        this.targetX = targetX;
        this.targetY = targetY;
        sync();
        return true;
    }

    /**
     * Ends waiting and starts a 120-tick landing. Both module sets are wiped, then each recovered
     * stack whose item is a ProbeModuleItem is copied back onto the pad in list order; other
     * stacks are skipped. A null list leaves the pad empty.
     */
    public void startLandingSequence(List<ItemStack> recoveredModules) {
        this.waiting = false;
        this.landing = true;
        this.landTicks = 120;
        this.modules.clear();
        this.order.clear();
        this.savedModules.clear();
        this.savedOrder.clear();

        if (recoveredModules != null) {
            for (ItemStack stack : recoveredModules) {
                if (!stack.m_41619_() && stack.m_41720_() instanceof ProbeModuleItem modItem) {
                    this.modules.put(modItem.getModuleType(), stack.m_41777_());
                    this.order.add(modItem.getModuleType());
                }
            }
        }
        sync();
    }

    /**
     * Handles a use in priority order: install a held module, repair with a held Items.f_42416_
     * stack, remove the newest module when sneaking with an empty hand, open the menu with an
     * empty hand otherwise, else PASS. Returns SUCCESS without acting when f_58857_ is null or its
     * f_46443_ flag is set.
     */
    public InteractionResult handleInteraction(Player player, InteractionHand hand) {
        if (f_58857_ == null || f_58857_.f_46443_) return InteractionResult.SUCCESS;
        ItemStack held = player.m_21120_(hand);

        if (!held.m_41619_() && held.m_41720_() instanceof ProbeModuleItem modItem) {
            if (launching || waiting || landing) {
                player.m_5661_(Component.m_237115_("gui.exolith.astro.msg.busy"), true);
                return InteractionResult.FAIL;
            }
            ProbeModuleType type = modItem.getModuleType();
            // The hull must come first; with no hull on the pad or in flight, only a HULL module
            // is accepted.
            if (!hasHull() && type != ProbeModuleType.HULL) {
                player.m_5661_(Component.m_237115_("gui.exolith.astro.msg.need_hull"), true);
                return InteractionResult.FAIL;
            }
            // One module per type; only the pad map is consulted here, not the saved flight
            // modules.
            if (modules.containsKey(type) && !modules.get(type).m_41619_()) {
                player.m_5661_(Component.m_237110_("gui.exolith.astro.msg.module_installed", type.getDisplayName()), true);
                return InteractionResult.FAIL;
            }
            // Takes m_41620_(1) from the held stack so a single item becomes the module.
            ItemStack singleModule = held.m_41620_(1);
            modules.put(type, singleModule);
            order.add(type);
            playEffects(true);
            sync();
            return InteractionResult.SUCCESS;
        }

        // Repair works only below 100 and is capped there: 90 becomes 100, not 115.
        if (!held.m_41619_() && held.m_150930_(Items.f_42416_) && durability < 100) {
            held.m_41774_(1);
            durability = Math.min(100, durability + 25);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.8f, 1.2f);
            sync();
            return InteractionResult.SUCCESS;
        }

        if (player.m_6144_() && held.m_41619_()) {
            if (launching || waiting || landing) {
                player.m_5661_(Component.m_237115_("gui.exolith.astro.msg.cant_remove_in_flight"), true);
                return InteractionResult.FAIL;
            }
            // Removes the newest type from order and its stack from modules; if the player
            // inventory refuses it, the stack drops above the pad. When nothing is removed the
            // call falls through, and the menu branch needs a non-sneaking player, so the result
            // is PASS.
            if (!order.isEmpty()) {
                ProbeModuleType type = order.remove(order.size() - 1);
                ItemStack removed = modules.remove(type);
                if (removed != null && !removed.m_41619_()) {
                    if (!player.m_150109_().m_36054_(removed)) Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, removed);
                    playEffects(false);
                    sync();
                    return InteractionResult.SUCCESS;
                }
            }
        }

        if (!player.m_6144_() && held.m_41619_()) {
            // The pad itself is the MenuProvider, so m_7208_ builds the LaunchPadMenu for this
            // screen.
            NetworkHooks.openScreen((ServerPlayer) player, this, f_58858_);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    /**
     * Loot occupies slots 1 to 9; a stack in any of them blocks a new launch with LOOT_NOT_EMPTY.
     */
    public boolean isLootEmpty() {
        for (int i = 1; i <= 9; i++) {
            if (!items.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }

    public boolean isLootGridEmpty() { return isLootEmpty(); }

    /**
     * Copies each loot stack and passes it through slots 1 to 9 in order as insertItem allows;
     * whatever is left is dropped above the pad when f_58857_ is a ServerLevel. Each call then
     * wears the pad by 15 once, whatever the loot size: 10 becomes 0, not -5.
     */
    public void depositLoot(List<ItemStack> loot) {
        for (ItemStack found : loot) {
            ItemStack toInsert = found.m_41777_();
            for (int i = 1; i <= 9; i++) {
                toInsert = items.insertItem(i, toInsert, false);
                if (toInsert.m_41619_()) break;
            }
            if (!toInsert.m_41619_() && f_58857_ instanceof ServerLevel sl) Containers.m_18992_(sl, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, toInsert);
        }
        this.durability = Math.max(0, this.durability - 15);
        sync();
    }

    /**
     * Particles and sound only on a ServerLevel; add picks the install effect, otherwise the
     * removal one.
     */
    private void playEffects(boolean add) {
        if (f_58857_ instanceof ServerLevel sl) {
            double x = f_58858_.m_123341_() + 0.5, y = f_58858_.m_123342_() + 1.1, z = f_58858_.m_123343_() + 0.5;
            if (add) {
                sl.m_8767_(ParticleTypes.f_175830_, x, y, z, 15, 0.25, 0.25, 0.25, 0.05);
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.5f, 1.4f);
            } else {
                sl.m_8767_(ParticleTypes.f_175831_, x, y, z, 12, 0.2, 0.2, 0.2, 0.02);
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11677_, SoundSource.BLOCKS, 0.6f, 0.9f);
            }
        }
    }

    /**
     * Calls m_6596_ and, when f_58857_ is set, m_7260_ with the same state as old and new; without
     * f_58857_ only m_6596_ runs.
     */
    public void sync() {
        m_6596_();
        if (f_58857_ != null) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 3);
        }
    }

    public void syncTile() {
        this.sync();
    }

    /**
     * These return the live collections, so callers that modify them change the pad directly.
     */
    public Map<ProbeModuleType, ItemStack> getSavedFlightModules() { return savedModules; }
    public List<ProbeModuleType> getAssemblyOrder() { return order; }
    public List<ProbeModuleType> getSavedFlightOrder() { return savedOrder; }
    public IItemHandler getItemHandler(@Nullable Direction side) { return this.items; }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // The same handler is returned for every side, including null, so fuel and loot slots are
        // reachable alike; isItemValid still guards slot 0.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemHandlerLazyOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandlerLazyOptional.invalidate();
    }

    /**
     * Writes phase flags, counters, pending target and both module lists; each list follows its
     * order list and skips missing stacks. m_5995_ reuses this for the client update tag.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Durability", durability);
        tag.m_128365_("Inventory", items.serializeNBT());
        tag.m_128379_("IsLaunching", launching);
        tag.m_128405_("LaunchTick", launchTicks);
        tag.m_128379_("IsWaitingReturn", waiting);
        tag.m_128379_("IsLanding", landing);
        tag.m_128405_("LandTick", landTicks);
        // No PendingPlanet entry is written for a coordinate target, and loading then leaves
        // targetPlanet as it was.
        if (targetPlanet != null) tag.m_128359_("PendingPlanet", targetPlanet.toString());
        tag.m_128359_("PendingType", missionType != null ? missionType.name() : SpaceMission.MissionType.STANDARD.name());
        tag.m_128405_("PendingFlightTime", flightTime);
        tag.m_128350_("PendingTargetX", targetX);
        tag.m_128350_("PendingTargetY", targetY);

        ListTag installedList = new ListTag();
        for (ProbeModuleType type : order) {
            ItemStack s = modules.get(type);
            if (s != null && !s.m_41619_()) {
                CompoundTag t = new CompoundTag();
                t.m_128359_("Type", type.name());
                t.m_128365_("Item", s.m_41739_(new CompoundTag()));
                installedList.add(t);
            }
        }
        tag.m_128365_("InstalledModules", installedList);

        ListTag savedList = new ListTag();
        for (ProbeModuleType type : savedOrder) {
            ItemStack s = savedModules.get(type);
            if (s != null && !s.m_41619_()) {
                CompoundTag t = new CompoundTag();
                t.m_128359_("Type", type.name());
                t.m_128365_("Item", s.m_41739_(new CompoundTag()));
                savedList.add(t);
            }
        }
        tag.m_128365_("SavedFlightModules", savedList);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Reads what m_183515_ writes. Module lists are rebuilt from scratch, and entries whose
        // type name is unknown are skipped through the caught IllegalArgumentException.
        super.m_142466_(tag);
        if (tag.m_128441_("Durability")) durability = tag.m_128451_("Durability");
        if (tag.m_128441_("Inventory")) items.deserializeNBT(tag.m_128469_("Inventory"));
        launching = tag.m_128471_("IsLaunching");
        launchTicks = tag.m_128451_("LaunchTick");
        waiting = tag.m_128471_("IsWaitingReturn");
        landing = tag.m_128471_("IsLanding");
        landTicks = tag.m_128451_("LandTick");
        if (tag.m_128441_("PendingPlanet")) targetPlanet = ResourceLocation.m_135820_(tag.m_128461_("PendingPlanet"));
        if (tag.m_128441_("PendingType")) missionType = SpaceMission.MissionType.valueOf(tag.m_128461_("PendingType"));
        if (tag.m_128441_("PendingFlightTime")) flightTime = tag.m_128451_("PendingFlightTime");
        if (tag.m_128441_("PendingTargetX")) targetX = tag.m_128457_("PendingTargetX");
        if (tag.m_128441_("PendingTargetY")) targetY = tag.m_128457_("PendingTargetY");

        modules.clear();
        order.clear();
        // 9 = lista, 10 = compound
        if (tag.m_128425_("InstalledModules", 9)) {
            ListTag list = tag.m_128437_("InstalledModules", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                try {
                    ProbeModuleType type = ProbeModuleType.valueOf(t.m_128461_("Type"));
                    ItemStack s = ItemStack.m_41712_(t.m_128469_("Item"));
                    if (!s.m_41619_()) { modules.put(type, s); order.add(type); }
                } catch (IllegalArgumentException ignored) {}
            }
        }
        savedModules.clear(); savedOrder.clear();
        if (tag.m_128425_("SavedFlightModules", 9)) {
            ListTag list = tag.m_128437_("SavedFlightModules", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                try {
                    ProbeModuleType type = ProbeModuleType.valueOf(t.m_128461_("Type"));
                    ItemStack s = ItemStack.m_41712_(t.m_128469_("Item"));
                    if (!s.m_41619_()) { savedModules.put(type, s); savedOrder.add(type); }
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    /**
     * Resets every phase and drops both module sets without returning items; launchTicks,
     * landTicks and the pending target keep their values. It performs the same update as sync,
     * written inline.
     */
    public void onProbeCrashed() {
        this.launching = false;
        this.waiting = false;
        this.landing = false;
        this.modules.clear();
        this.order.clear();
        this.savedModules.clear();
        this.savedOrder.clear();
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /**
     * Static ticker for this block type; the animation controller ticks on every call, then three
     * separate steps follow: the waiting check, the launch phase and the landing phase.
     */
    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {
        if (!(blockEntity instanceof LaunchPadTile tile)) return;
        tile.controller.tick();

        // Every 40 game ticks on a ServerLevel, a waiting pad with no IN_FLIGHT mission at its
        // position stops waiting, so it leaves BUSY once no mission for it is in flight.
        if (!level.f_46443_ && tile.waiting && level.m_46467_() % 40 == 0 && level instanceof ServerLevel sl) {
            ExolithSpaceSavedData data = ExolithSpaceSavedData.get(sl);
            boolean hasMission = data.getMissions().stream().anyMatch(m -> m.launchPadPos.equals(pos) && m.state == SpaceMission.State.IN_FLIGHT);
            if (!hasMission && !tile.landing) {
                tile.waiting = false;
                tile.sync();
            }
        }

        // Launch lasts 120 ticks: particles every tick with the tick number, a sound on tick 1,
        // and the probe leaves at tick 120.
        if (tile.launching) {
            tile.launchTicks++;

            ExolithParticles.send(level, pos.m_252807_(), "animateProbeLaunch", pos.m_252807_(), tile.launchTicks);

            if (tile.launchTicks == 1) {
                level.m_5594_(null, pos, SoundEvents.f_11932_, SoundSource.BLOCKS, 1.5f, 0.6f);
            }

            if (tile.launchTicks >= 120) {
                tile.launching = false;
                // Read before the module maps are moved below; either map counts.
                boolean hasResonator = tile.hasAntenna();
                boolean hasEnergy = (tile.modules.containsKey(ProbeModuleType.ENERGY) && !tile.modules.get(ProbeModuleType.ENERGY).m_41619_()) ||
                        (tile.savedModules.containsKey(ProbeModuleType.ENERGY) && !tile.savedModules.get(ProbeModuleType.ENERGY).m_41619_());

                // The mission gets copies of the pad modules in install order; the pad's own
                // stacks then move to the saved map and the pad is emptied.
                List<ItemStack> missionModuleList = new ArrayList<>();
                for (ProbeModuleType type : tile.order) {
                    ItemStack s = tile.modules.get(type);
                    if (s != null && !s.m_41619_()) missionModuleList.add(s.m_41777_());
                }
                tile.savedModules.clear();
                tile.savedOrder.clear();
                tile.savedModules.putAll(tile.modules);
                tile.savedOrder.addAll(tile.order);
                tile.modules.clear();
                tile.order.clear();

                // Satellites do not return, so the pad does not wait for them and keeps no saved modules.
                if (tile.missionType == SpaceMission.MissionType.SATELLITE) {
                    tile.waiting = false;
                    tile.savedModules.clear();
                    tile.savedOrder.clear();
                }
                else tile.waiting = true;

                if (!level.f_46443_ && level instanceof ServerLevel sl) {
                    ExolithSpaceSavedData data = ExolithSpaceSavedData.get(sl);
                    // The route is recomputed with the current game time, and its target, not the
                    // stored one, goes into the mission.
                    SpaceManager.DynamicRouteInfo route = SpaceManager.calculateDynamicRoute(tile.targetPlanet, tile.targetX, tile.targetY, sl.m_46467_(), tile.missionType);
                    // First leg: a satellite uses the whole flight time; others take half of
                    // flightTime minus 200, at least 100. Example: 2400 gives 1100, 300 gives 100.
                    int leg1 = (tile.missionType == SpaceMission.MissionType.SATELLITE) ? tile.flightTime : Math.max(100, (tile.flightTime - 200) / 2);
                    SpaceMission mission = new SpaceMission(UUID.randomUUID(), tile.targetPlanet, pos, sl.m_46467_(), tile.flightTime, leg1, tile.missionType, hasResonator, hasEnergy, route.targetX(), route.targetY(), SpaceMission.State.IN_FLIGHT);
                    mission.probeModules.addAll(missionModuleList);
                    data.addMission(mission);
                    CommonEvents.syncMissionsToAll(sl);
                }
                tile.sync();
            }
        }

        // Landing counts down from the 120 set by startLandingSequence; at 0 or below it ends with
        // a sound and a sync.
        if (tile.landing) {
            tile.landTicks--;
            ExolithParticles.send(level, pos.m_252807_(), "animateProbeLanding", pos.m_252807_(), tile.landTicks);
            if (tile.landTicks <= 0) {
                tile.landing = false;
                level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.8f, 0.8f);
                tile.sync();
            }
        }
    }

    @Override public Component m_5446_() { return Component.m_237115_("container.exolith.launch_pad"); }
    @Nullable @Override public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) { return new LaunchPadMenu(containerId, inventory, this); }
    /**
     * The full save data goes into the update tag, so clients get the same state as the saved tag.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    /**
     * Applies the packet tag through the load method when one is present.
     */
    @Override public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) { super.onDataPacket(net, pkt); if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_()); }

    // --- Implement IAnimatedTile --- //
    @Override public AnimationController getController() { return controller; }
    @Override public BlockEntity getAnimatedTile() { return this; }
    /**
     * The block box grown by 16 in every direction, so the launch and landing animation stays
     * drawn around the pad.
     */
    @Override public AABB getRenderBoundingBox() { return new AABB(f_58858_).m_82400_(16.0); }

    // --- Getters / Setters --- //
    public int getTicks() { return ticks; }
    public Map<ProbeModuleType, ItemStack> getModules() { return modules; }
    public List<ProbeModuleType> getOrder() { return order; }
    public Map<ProbeModuleType, ItemStack> getSavedModules() { return savedModules; }
    public List<ProbeModuleType> getSavedOrder() { return savedOrder; }
    public int getDurability() { return durability; }
    public ItemStackHandler getItems() { return items; }
    public LazyOptional<IItemHandler> getItemHandlerLazyOptional() { return itemHandlerLazyOptional; }
    public boolean isLaunching() { return launching; }
    public int getLaunchTicks() { return launchTicks; }
    public ResourceLocation getTargetPlanet() { return targetPlanet; }
    public SpaceMission.MissionType getMissionType() { return missionType; }
    public int getFlightTime() { return flightTime; }
    public float getTargetX() { return targetX; }
    public float getTargetY() { return targetY; }
    public boolean isWaiting() { return waiting; }
    public boolean isLanding() { return landing; }
    public int getLandTicks() { return landTicks; }

    /**
     * Setters only assign and do not call sync.
     */
    public void setTicks(int ticks) { this.ticks = ticks; }
    public void setDurability(int durability) { this.durability = durability; }
    public void setLaunching(boolean launching) { this.launching = launching; }
    public void setLaunchTicks(int launchTicks) { this.launchTicks = launchTicks; }
    public void setTargetPlanet(ResourceLocation targetPlanet) { this.targetPlanet = targetPlanet; }
    public void setMissionType(SpaceMission.MissionType missionType) { this.missionType = missionType; }
    public void setFlightTime(int flightTime) { this.flightTime = flightTime; }
    public void setTargetX(float targetX) { this.targetX = targetX; }
    public void setTargetY(float targetY) { this.targetY = targetY; }
    public void setWaiting(boolean waiting) { this.waiting = waiting; }
    public void setLanding(boolean landing) { this.landing = landing; }
    public void setLandTicks(int landTicks) { this.landTicks = landTicks; }

    /**
     * Returns the same packet as getUpdatePacket.
     */
    public Packet m_58483_() { return getUpdatePacket(); }
}
