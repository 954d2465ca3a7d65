/*
 * Declares two menu types in a deferred menu registry under the exolith namespace. They exist in
 * the game only after MENUS.register(IEventBus) is called with the mod event bus.
 */
package it.callefen.exolith.registry;

import it.callefen.exolith.tiles.menu.CrystallophoneMenu;
import it.callefen.exolith.tiles.menu.LaunchPadMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MenuRegistry {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "exolith");

    /**
     * IForgeMenuType.create wraps a factory that also receives the extra buffer the server sends
     * when it opens the menu, so LaunchPadMenu::new must match an (int, Inventory,
     * FriendlyByteBuf) constructor.
     */
    public static final RegistryObject<MenuType<LaunchPadMenu>> LAUNCH_PAD_MENU =
            MENUS.register("launch_pad_menu", () -> IForgeMenuType.create(LaunchPadMenu::new));

    public static final RegistryObject<MenuType<CrystallophoneMenu>> CRYSTALLOPHONE_MENU =
            MENUS.register("crystallophone", () -> IForgeMenuType.create(CrystallophoneMenu::new));
}
