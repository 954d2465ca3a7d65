// Stand-in for Minecraft's SoundEvents (not available here): the vanilla sounds this mod plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, which registers every vanilla sound, this stub registers only the sounds
 * listed here.
 */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12431_ = new Holder.Reference<>(reg("ambient.cave"));
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(reg("ui.button.click"));
    public static final SoundEvent f_11668_ = reg("block.beacon.power_select");
    public static final SoundEvent f_11671_ = reg("block.beacon.activate");
    public static final SoundEvent f_11677_ = reg("block.blastfurnace.fire_crackle");
    public static final SoundEvent f_11679_ = reg("block.beacon.ambient");
    public static final SoundEvent f_11692_ = reg("entity.blaze.shoot");
    public static final SoundEvent f_11705_ = reg("entity.blaze.ambient");
    public static final SoundEvent f_11713_ = reg("item.book.page_turn");
    public static final SoundEvent f_11736_ = reg("block.brewing_stand.brew");
    public static final SoundEvent f_11739_ = reg("block.bubble_column.bubble_pop");
    public static final SoundEvent f_11797_ = reg("block.chain.place");
    public static final SoundEvent f_11838_ = reg("item.crop.plant");
    public static final SoundEvent f_11852_ = reg("block.conduit.activate");
    public static final SoundEvent f_11862_ = reg("block.conduit.deactivate");
    public static final SoundEvent f_11871_ = reg("block.composter.fill_success");
    public static final SoundEvent f_11913_ = reg("entity.dragon_fireball.explode");
    public static final SoundEvent f_11928_ = reg("entity.ender_dragon.growl");
    public static final SoundEvent f_11932_ = reg("entity.ender_dragon.shoot");
    public static final SoundEvent f_11970_ = reg("entity.enderman.teleport");
    public static final SoundEvent f_11986_ = reg("block.glass.break");
    public static final SoundEvent f_11998_ = reg("block.grindstone.use");
    public static final SoundEvent f_12018_ = reg("block.anvil.land");
    public static final SoundEvent f_12019_ = reg("block.end_portal_frame.fill");
    public static final SoundEvent f_12031_ = reg("entity.experience_orb.pickup");
    public static final SoundEvent f_12090_ = reg("entity.generic.explode");
    public static final SoundEvent f_12314_ = reg("entity.player.levelup");
    public static final SoundEvent f_12346_ = reg("entity.shulker.shoot");
    public static final SoundEvent f_12376_ = reg("block.note_block.chime");
    public static final SoundEvent f_12513_ = reg("entity.wither.shoot");
    public static final SoundEvent f_12514_ = reg("entity.wither.spawn");
    public static final SoundEvent f_144074_ = reg("block.cave_vines.pick_berries");
    public static final SoundEvent f_144133_ = reg("block.amethyst_cluster.break");
    public static final SoundEvent f_144205_ = reg("block.sculk_sensor.clicking");
    public static final SoundEvent f_144243_ = reg("block.amethyst_block.chime");
    public static final SoundEvent f_144245_ = reg("block.amethyst_block.hit");
    public static final SoundEvent f_215677_ = reg("entity.allay.item_given");
    public static final SoundEvent f_276532_ = reg("entity.sniffer.happy");

    private static SoundEvent reg(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, rl, SoundEvent.m_262824_(rl));
    }
}
