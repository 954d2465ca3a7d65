// Stand-in for Minecraft's FeatureConfiguration (not available here): the marker type of feature settings.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {}
