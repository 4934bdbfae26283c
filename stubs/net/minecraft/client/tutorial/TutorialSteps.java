// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT, NONE
}
