package it.callefen.exolith.world;

import com.mojang.serialization.Codec;

import it.callefen.exolith.events.MeteorShowerManager;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * World-generation feature exolith:meteorite: a meteorite crater at the origin, made by the same
 * crater code as a falling meteor. One in four is a starfall meteorite.
 */
public class MeteoriteFeature extends Feature<NoneFeatureConfiguration> {

    public MeteoriteFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        return MeteorShowerManager.MeteoriteSpawner.placeMeteoriteWorldGen(context.m_159774_(), context.m_159777_(),
                context.m_225041_(), context.m_225041_().m_188501_() < 0.25f);
    }
}
