// Working replacement for EtheCore's ClientVFXManager (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.client;

import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.StreamData;

// Draws visual effects, and there is no renderer here: an effect is taken and not drawn.
public final class ClientVFXManager {
    public static void add(BeamData beam) {
    }

    public static void add(FogData fog) {
    }

    public static void add(StreamData stream) {
    }
}
