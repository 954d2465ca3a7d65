/*
 * Applies the Orbital companion's effects to Forge events and keeps each player's companion entity
 * in step with their capability. Effects need an active capability and a non-empty orbital stack
 * holding the required module; most also need a matching crystal type, checked through hasModule
 * and hasModuleAndCrystal. Login, respawn, dimension change and a periodic tick all call
 * checkAndSyncOrbital, which spawns, prunes or updates the companion; logout calls removeOrbital.
 * The projectile deflection cooldown is kept in the player's persistent data, so it carries over
 * between separate hits.
 */
package it.callefen.exolith.orbitals;

import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.entity.OrbitalEntity;
import it.callefen.exolith.orbitals.data.OrbitalModule;
import it.callefen.exolith.registry.CapabilityRegistry;
import it.callefen.exolith.registry.EntityRegistry;
import it.callefen.exolith.registry.data.ModulesComponent;
import it.callefen.exolith.utils.ExolithParticles;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "exolith")
public class OrbitalEvents {

    /**
     * Returns true if the player's active Orbital companion holds the given module.
     */
    public static boolean hasModule(Player player, OrbitalModule module) {
        var cap = CapabilityRegistry.getCap(player);
        if (cap == null || !cap.isOrbitalActive()) return false;

        var stack = cap.getOrbitalStack();
        if (stack.m_41619_()) return false;

        return ModulesComponent.get(stack).hasModule(module.getId());
    }

    /**
     * Runs the same test as hasModule but also requires a given crystal type. It returns false
     * before reading the stack when the crystal differs.
     */
    public static boolean hasModuleAndCrystal(Player player, OrbitalModule module, CrystalType targetCrystal) {
        var cap = CapabilityRegistry.getCap(player);
        if (cap == null || !cap.isOrbitalActive() || cap.getCrystalType() != targetCrystal) return false;

        var stack = cap.getOrbitalStack();
        if (stack.m_41619_()) return false;

        return ModulesComponent.get(stack).hasModule(module.getId());
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingHurtEvent event) {
        // Only ServerPlayer instances get past this check, so the random rolls and energy costs
        // below run on the server.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;

        var cap = CapabilityRegistry.getCap(player);
        if (cap == null || !cap.isOrbitalActive()) return;

        // All three crystal effects need DEFENSE_1. At most one branch applies, because each one
        // tests a different crystal type.
        if (hasModule(player, OrbitalModule.DEFENSE_1)) {
            CrystalType crystalType = cap.getCrystalType();
            ServerLevel serverLevel = player.m_284548_();

            // 1. White Crystal: dodge (15% chance to fully negate damage)
            if (crystalType == CrystalType.WHITE) {
                // A dodge cancels the whole event and returns, so no energy is spent and the later
                // branches are skipped.
                if (player.m_217043_().m_188501_() < 0.15f) {
                    event.setCanceled(true);
                    serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11852_, SoundSource.PLAYERS, 0.7f, 1.8f);
                    ExolithParticles.send(serverLevel, player.m_20182_(), "animateDodgeBlur", player.m_20182_());
                    return;
                }
            }

            // 2. Blue Crystal: cancels projectile damage, costs 30 energy
            if (crystalType == CrystalType.BLUE) {
                if (event.getSource().m_269533_(DamageTypeTags.f_268524_)) {
                    // The time is stored under a persistent-data key, so the cooldown is tracked
                    // per player across separate hits.
                    long lastDeflectTime = player.getPersistentData().m_128454_("Exolith_LastProjectileDeflect");
                    long currentTime = serverLevel.m_46467_();
                    
                    // 400-tick cooldown between deflections
                    if (currentTime - lastDeflectTime >= 400L) {
                        // Example: a deflection at tick 1000 blocks further deflections until tick
                        // 1400. A projectile at tick 1399 hits normally and costs no energy.
                        int shieldCost = 30;
                        // The balance is checked first, so extraction is only tried when 30 is
                        // available, and the extracted amount is checked as well. The timestamp is
                        // written only after a successful extraction, so a failed attempt does not
                        // start the cooldown.
                        if (cap.getEnergy() >= shieldCost && cap.extractEnergy(shieldCost, false) >= shieldCost) {
                            player.getPersistentData().m_128356_("Exolith_LastProjectileDeflect", currentTime);
                            event.setCanceled(true);
                            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.4f);
                            ExolithParticles.send(serverLevel, player.m_20182_(), "animateShieldDome", player.m_20182_(), CrystalType.BLUE.getColor());
                            return;
                        }
                    }
                }
            }

            // 3. Yellow Crystal: reduces explosion damage by 40%, costs 30 energy
            if (crystalType == CrystalType.YELLOW) {
                // Unlike the blue shield, this has no cooldown: every explosion hit costs 30
                // energy while enough energy remains.
                if (event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
                    int shieldCost = 30;
                    if (cap.getEnergy() >= shieldCost && cap.extractEnergy(shieldCost, false) >= shieldCost) {
                        // Example: a 10-point explosion hit becomes 6.0. The event is not
                        // cancelled, so the reduced damage still applies.
                        event.setAmount(event.getAmount() * 0.60f); // Reduce 40%
                        serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.4f, 1.8f);
                        ExolithParticles.send(serverLevel, player.m_20182_(), "animateShieldDome", player.m_20182_(), CrystalType.YELLOW.getColor());
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        
        // YELLOW + PASSIVE_1: increase break speed by 15%
        if (hasModuleAndCrystal(player, OrbitalModule.PASSIVE_1, CrystalType.YELLOW)) {
            // Scales the original speed rather than the current new speed, so any earlier change
            // to the new speed is overwritten. Example: 2.0 becomes 2.3.
            event.setNewSpeed(event.getOriginalSpeed() * 1.15f);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Only kills credited to a server player count; any other source leaves the drops
        // unchanged.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // WHITE + PASSIVE_1: 10% chance to add one extra copy of the first drop
            if (hasModuleAndCrystal(player, OrbitalModule.PASSIVE_1, CrystalType.WHITE)) {
                if (player.m_217043_().m_188501_() < 0.10f) {
                    if (!event.getDrops().isEmpty()) {
                        // Duplicate the very first dropped item of the list
                        ItemEntity first = event.getDrops().iterator().next();
                        // The duplicate is placed in the same level and at the same position as
                        // the first drop.
                        ItemEntity duplicate = new ItemEntity(first.m_9236_(), first.m_20185_(), first.m_20186_(), first.m_20189_(), first.m_32055_().m_255036_(1));
                        event.getDrops().add(duplicate);
                    }
                }
            }
        }
    }

    // --- LIFECYCLE SPAWN/DESPAWN HOOKS ---

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            checkAndSyncOrbital(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeOrbital(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            checkAndSyncOrbital(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            checkAndSyncOrbital(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Filtering on a single phase and on ServerPlayer means each server player runs this once
        // per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        var cap = CapabilityRegistry.getCap(player);
        if (cap != null) {
            // 1. Energy charging (every 4 ticks)
            if (player.f_19797_ % 4 == 0) {
                // Example: a counter at 36 gives 36 % 4 == 0, so charging runs; at 38 it is
                // skipped.
                cap.tickCharging(player, player.m_284548_());
            }

            // 2. Synchronization lifecycle verification (every second)
            if (player.f_19797_ % 20 == 0) {
                // Repeating the check restores a companion that can no longer be found inside the
                // search box, because the spawn branch runs whenever none is found.
                checkAndSyncOrbital(player);
            }
        }
    }

    /**
     * Ensures exactly one nearby OrbitalEntity exists for the player if the capability is active,
     * and removes the player's nearby OrbitalEntities if the capability is inactive.
     * Updates the tier and crystal type of the existing entity if they mismatch.
     */
    public static void checkAndSyncOrbital(ServerPlayer player) {
        var cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;

        ServerLevel level = player.m_284548_();
        boolean shouldBeActive = cap.isOrbitalActive();

        // Query nearby attached (non-standalone) OrbitalEntity companions belonging to this player
        AABB searchBox = player.m_20191_().m_82400_(64.0);
        // The box grows by 64 blocks on every side of the player's bounds. Only non-standalone
        // companions whose owner UUID equals this player's match, and an entity with no owner
        // never matches.
        List<OrbitalEntity> existing = level.m_6443_(
                OrbitalEntity.class,
                searchBox,
                e -> !e.isStandalone() && e.getOwnerUUID().map(uuid -> uuid.equals(player.m_20148_())).orElse(false)
        );

        if (!shouldBeActive) {
            // Capability is inactive, discard any leftover Orbital entities
            for (OrbitalEntity entity : existing) {
                // When the capability is inactive, every matched companion is discarded, not only
                // one.
                entity.m_146870_();
            }
            return;
        }

        // Capability is active. Ensure exactly one entity exists.
        if (existing.isEmpty()) {
            // No entity found: Spawn a fresh one
            OrbitalEntity orbital = new OrbitalEntity(EntityRegistry.ORBITAL.get(), level);
            orbital.m_6034_(player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_()); // Spawn at roughly eye level
            // The owner must be set so that later scans, which filter on owner UUID, find this
            // entity. Without it, each check would spawn another companion.
            orbital.setOwner(player);

            // Assign properties (Tier and Crystal Type)
            orbital.setTier(cap.getOrbitalTier());
            orbital.setCrystalType(cap.getCrystalType());

            // Welcome the spawn
            orbital.triggerGreeting();

            // The entity is added to the level only after all its properties are set.
            level.m_7967_(orbital);
        } else {
            // Entity found. Delete surplus duplicates
            for (int i = 1; i < existing.size(); i++) {
                // Keeps the first entity in the query's result order and discards the rest. For
                // example, three matches leave exactly one.
                existing.get(i).m_146870_();
            }

            // Cross-check if tier or crystal type mismatched and update
            OrbitalEntity orbital = existing.get(0);
            // Properties are rewritten and the greeting replayed only on a mismatch, so the
            // periodic check does not re-greet an unchanged companion.
            if (orbital.getTier() != cap.getOrbitalTier() || orbital.getCrystalType() != cap.getCrystalType()) {
                orbital.setTier(cap.getOrbitalTier());
                orbital.setCrystalType(cap.getCrystalType());
                orbital.triggerGreeting();
            }
        }
    }

    /**
     * Discards the player's attached Orbital companions within 128 blocks.
     */
    public static void removeOrbital(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Searches 128 blocks, twice the 64 used in checkAndSyncOrbital. Companions between 64 and
        // 128 blocks away are therefore removed here but not by the inactive branch there.
        AABB searchBox = player.m_20191_().m_82400_(128.0);
        List<OrbitalEntity> existing = level.m_6443_(
                OrbitalEntity.class,
                searchBox,
                e -> !e.isStandalone() && e.getOwnerUUID().map(uuid -> uuid.equals(player.m_20148_())).orElse(false)
        );

        for (OrbitalEntity entity : existing) {
            entity.m_146870_();
        }
    }
}
