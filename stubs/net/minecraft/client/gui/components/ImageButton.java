// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {

    private final int xTexStart;
    private final int yTexStart;
    private final ResourceLocation resourceLocation;
    private final int textureWidth;
    private final int textureHeight;

    /**
     * yDiffTex is ignored, so hovering never shifts the texture row as it does in Minecraft.
     */
    public ImageButton(int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffTex, ResourceLocation resourceLocation, int textureWidth, int textureHeight, Button.OnPress onPress) {
        super(x, y, width, height, onPress);
        this.xTexStart = xTexStart;
        this.yTexStart = yTexStart;
        this.resourceLocation = resourceLocation;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // [render]
        graphics.m_280163_(resourceLocation, x, y, xTexStart, yTexStart, width, height, textureWidth, textureHeight);
    }
}
