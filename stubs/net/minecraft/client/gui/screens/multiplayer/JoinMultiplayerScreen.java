// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {

    public JoinMultiplayerScreen() {
        super(Component.m_237113_("JoinMultiplayerScreen"));
    }
}
