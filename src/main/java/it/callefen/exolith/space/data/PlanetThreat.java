/*
 * Lists the hazards a planet can have, each with a severity and a translation key stem from which
 * its display name and requirement text are built.
 */
package it.callefen.exolith.space.data;

import net.minecraft.network.chat.Component;

public enum PlanetThreat {
    HEAT("heat", 1),
    RADIATION("radiation", 1),
    PRESSURE("pressure", 1),
    NO_SUNLIGHT("no_sunlight", 1);

    private final String id;
    private final int severity;

    PlanetThreat(String id, int severity) {
        this.id = id;
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }

    public String getName() {
        // Builds the key "threat.exolith." plus the id, so HEAT looks up threat.exolith.heat;
        // getRequirement appends ".req" to the same stem.
        return Component.m_237115_("threat.exolith." + id).getString();
    }

    public String getRequirement() {
        return Component.m_237115_("threat.exolith." + id + ".req").getString();
    }
}
