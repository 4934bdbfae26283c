// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static Component m_237113_(String text) { // [literal]
        return () -> text;
    }
}
