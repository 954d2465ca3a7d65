// Stand-in for Forge's ServerLifecycleHooks (not available here): the running server; the host calls handleServerStarting.
package net.minecraftforge.server;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /**
     * Also posts RegisterCommandsEvent; Forge fires that when command dispatchers are built, not
     * here.
     */
    public static void handleServerStarting(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher) {
        currentServer = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }
}
