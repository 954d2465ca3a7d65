// Stand-in for Minecraft's AbstractSoundInstance (no audio here): the sound's location, source, volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float f_119573_ = 1, f_119574_ = 1;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source) { this.location = location; this.source = source; }
    protected AbstractSoundInstance(SoundEvent event, SoundSource source) { this(event.m_11660_(), source); }

    @Override public ResourceLocation m_7904_() { return location; }
    @Override public boolean m_7775_() { return f_119578_; }

    @Override
    public String toString() {
        // Minecraft's string gives only the location; this one adds source, volume, pitch,
        // position and looping.
        return String.format("%s [%s] volume %.2f pitch %.2f at %.1f %.1f %.1f%s", location, source, f_119573_, f_119574_, f_119575_, f_119576_, f_119577_, f_119578_ ? " looping" : "");
    }
}
