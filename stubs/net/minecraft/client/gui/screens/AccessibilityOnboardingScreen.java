// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {

    public AccessibilityOnboardingScreen() {
        super(Component.m_237113_("AccessibilityOnboardingScreen"));
    }
}
