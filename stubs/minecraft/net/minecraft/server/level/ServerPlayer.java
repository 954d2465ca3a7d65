// Stand-in for Minecraft's ServerPlayer (not available here): the server-side player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.network.NetworkHooks;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) f_19853_; }

    public OptionalInt m_5893_(MenuProvider provider) {
        NetworkHooks.open(this, provider, null);
        return f_36096_ == f_36095_ ? OptionalInt.empty() : OptionalInt.of(f_36096_.f_38840_);
    }

    public boolean m_182294_(boolean all) {
        ItemStack held = m_150109_().m_36056_();
        if (held.m_41619_()) return false;
        captureDrops = new ArrayList<>();
        m_36176_(m_150109_().m_7407_(m_150109_().f_35977_, all ? held.m_41613_() : 1), false);
        ItemEntity e = captureDrops.get(0);
        captureDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(e, this))) f_19853_.m_7967_(e);
        return true;
    }

    public void m_8119_() {
        super.m_8119_();
        // Minecraft also broadcasts the open menu's changes every tick before this check; this
        // stub does not.
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
    }
}
