// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public class Button {

    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onPress = onPress;
    }

    public void m_5691_() { // [onPress]
        onPress.onPress(this);
    }

    /**
     * Draws nothing, unlike Minecraft's button, which renders its background and label.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // [render]
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
