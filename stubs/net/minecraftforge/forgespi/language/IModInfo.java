// Stand-in (not Forge) for the Forge type of this name.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}
