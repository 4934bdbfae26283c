/*
 * Makes the server kick each logged-in player whose UUID is not confirmed by handleHandshake
 * within three seconds. A login clears any old confirmation and starts a per-player Timer.
 * handleHandshake marks the UUID verified and cancels that timer. Both maps are concurrent because
 * the timer callbacks run on Timer threads while logins and handshakes arrive on other threads.
 */
package ixrovio;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerEventHandler {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Timers still waiting for a handshake, keyed by player UUID.
     */
    private static final Map<UUID, Timer> pendingPlayers = new ConcurrentHashMap<>();

    /**
     * Verification flags; entries stay after the timer fires and are removed only by the next
     * login of the same player.
     */
    private static final Map<UUID, Boolean> verifiedPlayers = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.m_20148_();
            verifiedPlayers.remove(playerId); // a new login must send its own handshake
            Timer timer = new Timer();
            pendingPlayers.put(playerId, timer);

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A missing entry counts as unverified, so the player is kicked.
                    if (!verifiedPlayers.getOrDefault(playerId, false)) {
                        player.f_8906_.m_9942_(Component.m_237113_("You got kicked from the server - Please use a certified version of Nova Workshop."));
                        pendingPlayers.remove(playerId);
                        LOGGER.error("Player did not complete handshake.");
                    }
                }
            }, TimeUnit.SECONDS.toMillis(3)); // 3 seconds timeout
        }
    }

    /**
     * Sets the flag even when no timer is pending; a login event arriving afterwards clears it
     * again, and its timer then kicks the player.
     */
    public static void handleHandshake(UUID playerId) {
        verifiedPlayers.put(playerId, true);
        if (pendingPlayers.containsKey(playerId)) {
            pendingPlayers.get(playerId).cancel();
            pendingPlayers.remove(playerId);
            LOGGER.info("Handshake completed for player: " + playerId);
        }
    }
}
