package ixrovio;

import launcher.Launcher;
import net.minecraftforge.eventbus.api.IEventBus;

// The game of the tests, started once by the launcher in the working directory (target/game).
final class Game {

    private static IEventBus modBus;

    static synchronized IEventBus start() throws Exception {
        if (modBus == null) {
            modBus = Launcher.start("ixrovio.nextguard_activeclient");
        }
        return modBus;
    }
}
