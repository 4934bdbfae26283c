// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {

    public final Component title;
    public final List<Button> renderables = new ArrayList<>();
    public int width;
    public int height;

    public Screen(Component title) {
        this.title = title;
    }

    /**
     * The minecraft argument is dropped, while Minecraft's screen stores it in a field for
     * subclasses.
     */
    public void m_6575_(Minecraft minecraft, int width, int height) { // [init], by setScreen
        this.width = width;
        this.height = height;
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() { // [init]
    }

    protected <T extends Button> T m_142416_(T widget) { // [addRenderableWidget]
        renderables.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // [render]
        for (Button widget : renderables) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public boolean m_7043_() { // [isPauseScreen]
        return true;
    }
}
