/*
 * Defines a handshake message with no payload: encode writes nothing and decode returns a new
 * instance, so only the packet's arrival carries meaning. On receipt, handle queues a task that
 * takes the sending player's UUID, passes it to ServerEventHandler.handleHandshake and logs the
 * player's name.
 */
package ixrovio;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NextGuardHandShakePacket {
    private static final Logger LOGGER = LogManager.getLogger();

    private static final ConcurrentHashMap<UUID, Boolean> verifiedPlayers = new ConcurrentHashMap<>();

    public static void encode(NextGuardHandShakePacket msg, FriendlyByteBuf buf) {
        // Nothing to encode
    }

    public static NextGuardHandShakePacket decode(FriendlyByteBuf buf) {
        return new NextGuardHandShakePacket();
    }

    public static void handle(NextGuardHandShakePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender returns null when no server player sent the packet, and in that case
            // nothing is passed on or logged.
            if (player != null) {
                UUID playerId = player.m_20148_();
                ServerEventHandler.handleHandshake(playerId);
                LOGGER.info("Received handshake from " + player.m_7755_().getString());
            }
        });
        // The packet is marked handled at once, outside the queued task, so the network layer
        // counts it as consumed even before that task runs.
        ctx.get().setPacketHandled(true);
    }
}
