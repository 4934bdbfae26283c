// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.m_237113_("TitleScreen"));
    }
}
