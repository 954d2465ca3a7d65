// Stand-in for Minecraft's TickableSoundInstance (no audio here): a sound ticked by the sound manager until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
