/*
 * Plays one crusher sound per crusher tile on the client and stops it when the machine goes idle.
 * tickSound starts an instance or replaces one the sound manager has dropped, and stopSound ends
 * it on request. Each instance also ends itself from its own tick once the tile reports m_58901_
 * or has no progress. Both ways of ending remove the map entry, so the next tickSound call builds
 * a new instance.
 */
package it.callefen.exolith.client;

import it.callefen.exolith.tiles.CrusherTile;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CrusherClientSoundHandler {


    /**
     * Weak keys let an entry disappear once its tile is referenced nowhere else, and put replaces
     * any older value, so each tile has at most one stored instance.
     */
    private static final Map<CrusherTile, CrusherSoundInstance> ACTIVE_SOUNDS =
            new WeakHashMap<>();

    public static void tickSound(CrusherTile tile) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();

        CrusherSoundInstance sound = ACTIVE_SOUNDS.get(tile);

        // A new instance is made when none is stored or the manager's m_120403_ check fails for
        // the stored one, so calling this every tick does not stack sounds.
        if (sound == null || !sm.m_120403_(sound)) {
            sound = new CrusherSoundInstance(tile);
            ACTIVE_SOUNDS.put(tile, sound);
            sm.m_120367_(sound);
        }
    }

    public static void stopSound(CrusherTile tile) {
        CrusherSoundInstance sound = ACTIVE_SOUNDS.remove(tile);
        if (sound != null) {
            sound.stopSound();
        }
    }

    public static class CrusherSoundInstance extends AbstractTickableSoundInstance {

        private final CrusherTile tile;

        public CrusherSoundInstance(CrusherTile tile) {
            super(SoundEvents.f_11998_, SoundSource.BLOCKS, SoundInstance.m_235150_());

            this.tile = tile;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.4F;
            this.f_119574_ = 0.7F;

            // The tile's m_58899_ coordinates each get 0.5 added, so a block at 10, 64, -3 gives
            // 10.5, 64.5, -2.5.
            this.f_119575_ = tile.m_58899_().m_123341_() + 0.5;
            this.f_119576_ = tile.m_58899_().m_123342_() + 0.5;
            this.f_119577_ = tile.m_58899_().m_123343_() + 0.5;
        }

        @Override
        public void m_7788_() {
            // Progress of zero or less counts as idle, and the entry is dropped here as well, so
            // the handler never keeps a stopped instance that tickSound would reuse.
            if (tile.m_58901_() || tile.getProgress() <= 0) {
                this.m_119609_();
                ACTIVE_SOUNDS.remove(tile);
            }
        }

        public void stopSound() {
            this.m_119609_();
        }
    }
}
