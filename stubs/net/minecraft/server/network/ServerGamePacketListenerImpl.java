// Stand-in (not Minecraft) for the Minecraft type of this name.
// A server player's connection.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerGamePacketListenerImpl {

    private static final Logger LOGGER = LogManager.getLogger();
    private final ServerPlayer player;
    // the host's own: why the player was kicked, null while connected
    public volatile Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9942_(Component reason) { // [disconnect]
        disconnectReason = reason;
        LOGGER.info(player.m_7755_().getString() + " lost connection: " + reason.getString());
    }
}
