/*
 * Registers a key mapping that defaults to R, and sends an ore radar request to the server when it
 * is pressed. Registration runs on the mod bus. The press handler runs on the game bus and ignores
 * input when minecraft.f_91074_ is null or minecraft.f_91080_ is set. A request goes out only if
 * OrbitalEvents.hasModuleAndCrystal accepts that player with the UTILITY_1 module and a yellow
 * crystal.
 */
package it.callefen.exolith.client;

import com.mojang.blaze3d.platform.InputConstants;

import it.callefen.ethecore.systems.network.Networking;
import it.callefen.exolith.data.CrystalType;
import it.callefen.exolith.networking.packets.OreRadarPacket;
import it.callefen.exolith.orbitals.OrbitalEvents;
import it.callefen.exolith.orbitals.data.OrbitalModule;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Keybinds {
    public static final KeyMapping ORBITAL_ACTION = new KeyMapping(
        "key.exolith.orbital_action",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        "key.categories.exolith"
    );

    @SubscribeEvent
    public static void registerKeybinds(RegisterKeyMappingsEvent event) {
        event.register(ORBITAL_ACTION);
    }

    /**
     * With no bus argument this class subscribes to Forge's default game event bus, where
     * InputEvent.Key fires, not the mod bus used by the outer class.
     */
    @Mod.EventBusSubscriber(modid = "exolith", value = Dist.CLIENT)
    private static class KeyEvents {

        @SubscribeEvent
        public static void keyPressed(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.m_91087_();

            if (minecraft.f_91074_ == null) return;

            if (minecraft.f_91080_ != null) return;

            // The raw key code is compared with the mapping's current key, so a rebind in the
            // controls menu is followed. Only GLFW_PRESS counts, so repeats and releases send
            // nothing.
            if (event.getKey() == ORBITAL_ACTION.getKey().m_84873_() && event.getAction() == GLFW.GLFW_PRESS) {
                if (OrbitalEvents.hasModuleAndCrystal(minecraft.f_91074_, OrbitalModule.UTILITY_1, CrystalType.YELLOW)) {
                    Networking.sendToServer(new OreRadarPacket());
                }
            }
        }
    }
}
