// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this); // [connection]

    public ServerPlayer(UUID uuid, String name) {
        super(uuid, name);
    }
}
