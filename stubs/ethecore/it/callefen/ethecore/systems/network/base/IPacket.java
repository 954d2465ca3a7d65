// Working replacement for EtheCore's IPacket (the author's library, not available here): only what this mod calls.
package it.callefen.ethecore.systems.network.base;

import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public interface IPacket {
    void encode(FriendlyByteBuf buf);

    void handle(Supplier<NetworkEvent.Context> context);
}
