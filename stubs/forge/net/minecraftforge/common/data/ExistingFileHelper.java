// Stand-in for Forge's ExistingFileHelper (not available here): tells whether a resource is generated or on the classpath.
package net.minecraftforge.common.data;

import java.util.HashSet;
import java.util.Set;

public class ExistingFileHelper {
    private final boolean enabled;
    private final Set<String> generated = new HashSet<>();

    public ExistingFileHelper(boolean enabled) {
        this.enabled = enabled;
    }

    public void trackGenerated(String file) {
        generated.add(file);
    }

    public boolean exists(String file) {
        return !enabled || generated.contains(file) || getClass().getClassLoader().getResource(file) != null;
    }
}
