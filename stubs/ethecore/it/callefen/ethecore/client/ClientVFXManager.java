// Working replacement for EtheCore's ClientVFXManager (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.client;

import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.StreamData;
import java.util.ArrayList;
import java.util.List;

// The host calls tick() once per client tick; an effect lives for its duration in ticks.
public final class ClientVFXManager {
    private record Active(Object effect, long expiresAt) {
    }

    private static final List<Active> ACTIVE = new ArrayList<>();
    private static long clock;

    public static void add(BeamData beam) {
        ACTIVE.add(new Active(beam, clock + beam.duration));
    }

    public static void add(FogData fog) {
        ACTIVE.add(new Active(fog, clock + fog.duration));
    }

    public static void add(StreamData stream) {
        ACTIVE.add(new Active(stream, clock + stream.duration));
    }

    public static void tick() {
        clock++;
        ACTIVE.removeIf(a -> a.expiresAt <= clock);
    }

}
