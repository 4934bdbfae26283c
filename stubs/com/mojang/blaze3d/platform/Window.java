// Stand-in (not Minecraft) for the Minecraft type of this name.
package com.mojang.blaze3d.platform;

public class Window {

    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int framebufferWidth, int framebufferHeight, int guiScale) {
        this.width = framebufferWidth;
        this.height = framebufferHeight;
        this.guiScale = guiScale;
    }

    public int m_85441_() { // [getWidth]
        return width;
    }

    /**
     * Rounds down here; Minecraft rounds up.
     */
    public int m_85445_() { // [getGuiScaledWidth]
        return width / guiScale;
    }

    public int m_85446_() { // [getGuiScaledHeight]
        return height / guiScale;
    }
}
