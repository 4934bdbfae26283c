// Stand-in (not Forge) for the Forge type of this name.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
