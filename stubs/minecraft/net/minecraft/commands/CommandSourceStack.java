// Stand-in for Minecraft's CommandSourceStack (not available here): where a command runs, with what permission, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final ServerLevel level;
    private final int permission;
    private final Consumer<Component> output;

    public CommandSourceStack(ServerLevel level, int permission, Consumer<Component> output) {
        this.level = level;
        this.permission = permission;
        this.output = output;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public ServerLevel m_81372_() { return level; }
    public void m_288197_(Supplier<Component> message, boolean broadcast) { output.accept(message.get()); }
    public void m_81352_(Component message) { output.accept(message); }
}
