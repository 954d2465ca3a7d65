/*
 * Runs a particle effect chosen by method name, either at once on the client or by packet to the
 * clients that track the chunk at the position. On the client, a public ParticleUtils method is
 * matched by its count of non-Level parameters and cached, and then it is invoked statically with
 * the level filled into its Level slots.
 */
package it.callefen.exolith.utils;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.networking.packets.ParticlePacket;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class ExolithParticles {
    // Runs the particle method directly on the client, or sends it to players tracking the chunk
    public static void send(Level level, Vec3 pos, String methodName, Object... args) {
        // When this is false and the level is not a ServerLevel, nothing is run or sent.
        if (level.m_5776_()) {
            onClient(level, methodName, args);
        } else if (level instanceof ServerLevel serverLevel) {
            Networking.sendTrackingChunk(
                    serverLevel.m_46745_(BlockPos.m_274446_(pos)),
                    new ParticlePacket(methodName, pos, args)
            );
        }
    }

    /**
     * Keyed by name plus argument count, such as "spawnRing_2", so overloads with the same
     * non-Level count share one entry.
     */
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();
    @OnlyIn(Dist.CLIENT)
    public static void onClient(Level level, String methodName, Object[] args) {
        try {
            // Create a unique key for the method and argument count
            String cacheKey = methodName + "_" + args.length;

            // A null result stores no entry, so an unmatched name is searched again on every call.
            // The first match in getMethods order wins, and that order is unspecified.
            Method targetMethod = METHOD_CACHE.computeIfAbsent(cacheKey, key -> {
                for (Method m : ParticleUtils.class.getMethods()) {
                    if (m.getName().equals(methodName)) {
                        // Check if method parameters (excluding Level) match the received args length
                        int expectedNetworkArgs = 0;
                        for (Class<?> pType : m.getParameterTypes()) {
                            if (pType != Level.class) expectedNetworkArgs++;
                        }
                        if (expectedNetworkArgs == args.length) return m;
                    }
                }
                return null;
            });

            if (targetMethod != null) {
                // Prepare the final arguments array by injecting the Level
                Object[] finalArgs = new Object[targetMethod.getParameterCount()];
                int networkArgIdx = 0;
                // With parameters (Level, Vec3, int) and args [pos, 5], finalArgs becomes [level,
                // pos, 5], because networkArgIdx only advances on non-Level slots.
                for (int i = 0; i < targetMethod.getParameterCount(); i++) {
                    if (targetMethod.getParameterTypes()[i] == Level.class) {
                        finalArgs[i] = level;
                    } else {
                        finalArgs[i] = args[networkArgIdx++];
                    }
                }
                // A null receiver works only for static methods, and any failure here is caught
                // and printed, not rethrown.
                targetMethod.invoke(null, finalArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
