/*
 * Sends an empty handshake packet to the server over the mod's channel when the client logs in,
 * and logs success. If the channel is missing, it prints a fatal networking message instead.
 */
package ixrovio;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ixrovio.NextGuardCore.FancyPrint;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(
        modid = "nextguard_activeclient",
        bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT
)
public class ClientEventHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    @SubscribeEvent
    public static void onClientLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // The channel field may be null here, and calling sendToServer on it would throw a
        // NullPointerException.
        if (nextguard_activeclient.CHANNEL != null) {
            nextguard_activeclient.CHANNEL.sendToServer(new NextGuardHandShakePacket());
            LOGGER.info("Identified to server!");
        } else {
            FancyPrint.print("FatalNetWorkingError", "Unable to send handshake!");
        }
    }
}
