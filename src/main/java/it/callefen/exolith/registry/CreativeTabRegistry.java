/*
 * Registers one creative tab under the "etheria" namespace. Its icon is a stack of the telescope
 * item, and its contents are every entry of BlockRegistry.ITEMS followed by every entry of
 * ItemRegistry.ITEMS, each in registration order.
 */
package it.callefen.exolith.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class CreativeTabRegistry {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "etheria");

    /**
     * The contents callback reads the registers each time the tab is built rather than once here,
     * so it sees items registered after this field is created.
     */
    public static final RegistryObject<CreativeModeTab> EXOLITH_TAB = TABS.register("exolith_items", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("tab.exolith"))
            .m_257737_(() -> new ItemStack(ItemRegistry.TELESCOPE.get()))
            .m_257501_((features, output) -> {

                // --- AGGIUNGI I BLOCCHI ---
                BlockRegistry.ITEMS.getEntries().forEach(item -> {
                    // Nessun filtro: ogni oggetto registrato viene aggiunto
                    output.m_246326_(item.get());
                });

                // --- AGGIUNGI GLI OGGETTI ---
                ItemRegistry.ITEMS.getEntries().forEach(item -> {
                    // Stessa logica: dichiarativa e senza filtri
                    output.m_246326_(item.get());
                });

            })
            .m_257652_());

    /**
     * Must receive the mod event bus; EXOLITH_TAB resolves only after TABS is attached there.
     */
    public static void init(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }

    public static void fillCreativeTab(BuildCreativeModeTabContentsEvent event) {

    }
}
