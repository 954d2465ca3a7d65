// Stand-in for Forge's FMLCommonSetupEvent (not available here).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
