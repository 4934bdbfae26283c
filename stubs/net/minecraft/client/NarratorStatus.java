// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client;

public enum NarratorStatus {
    OFF, ALL
}
