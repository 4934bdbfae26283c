// Stand-in (not Forge) for the Forge type of this name.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent {

    public static class LoggingIn extends Event {
    }
}
