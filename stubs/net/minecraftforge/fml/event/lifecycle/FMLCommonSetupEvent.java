// Stand-in (not Forge) for the Forge type of this name.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {

    public void enqueueWork(Runnable work) {
        work.run();
    }
}
