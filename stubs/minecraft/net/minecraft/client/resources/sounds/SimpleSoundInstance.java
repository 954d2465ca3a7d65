// Stand-in for Minecraft's SimpleSoundInstance (no audio here): a one-off or looping sound at a place or in the UI.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    /**
     * The random and relative arguments are dropped here; Minecraft keeps relative and uses the
     * random to pick among the sound's variants.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        super(location, source);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119578_ = looping;
        this.f_119579_ = delay;
        this.attenuation = attenuation;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event.m_11660_(), SoundSource.MASTER, volume, pitch, SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
    }

    public static SimpleSoundInstance m_119752_(SoundEvent event, float pitch) { return m_119755_(event, pitch, 0.25F); }

    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> event, float pitch) { return m_119752_(event.m_203334_(), pitch); }
}
