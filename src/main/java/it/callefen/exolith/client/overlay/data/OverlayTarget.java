/*
 * Contract for block entities or entities that feed the crosshair overlay: canShow gates it, then
 * makeParts fills the list.
 */
package it.callefen.exolith.client.overlay.data;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public interface OverlayTarget {
    boolean canShow(Player player);

    void makeParts(List<OverlayPart> parts, Player player, CompoundTag syncData);
}
