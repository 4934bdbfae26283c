/*
 * Shows a screen with a wide background image and one image button in the top-right corner.
 * m_7856_ divides the button's size and position by the framebuffer-to-GUI ratio so it keeps a
 * fixed pixel size. m_88315_ draws the background each frame, then calls the superclass so
 * anything it draws lands on top.
 */
package ixrovio.NextGuardCore;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class NextGuardErrorMessage extends Screen
{

private static final ResourceLocation closeButtonTexture = ResourceLocation.m_135822_("nextguardressources:nextguard/closebuttontexture.png", ':');
private static final ResourceLocation background = ResourceLocation.m_135822_("nextguardressources:nextguard/background.png", ':');


public NextGuardErrorMessage() {
	super(Component.m_237113_("Read the following information"));
}
	
@Override
protected void m_7856_() {
    Window win = Minecraft.m_91087_().m_91268_();
    final int W = win.m_85445_();
    final int nativeW = win.m_85441_();
    // Ratio of framebuffer pixels to GUI units, used to keep the button at a fixed pixel size
    float guiScale = (float) nativeW / W;
    // With guiScale 3, the button sits at x = W - 70, y = 3 (10/3 truncated) and is 66 by 22 GUI
    // units, because each int cast truncates.
    m_142416_(new ImageButton(W - (int) (210 / guiScale), (int) (10 / guiScale), (int) (200 / guiScale), (int) (66 / guiScale), 0, 0, 0, closeButtonTexture, (int) (200 / guiScale), (int) (66 / guiScale), (onPress ->{
        Minecraft.m_91087_().m_91395_();
    })));
}

@Override
public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
{
    Minecraft mc = Minecraft.m_91087_();

    final int W = mc.m_91268_().m_85445_();
    final int H = mc.m_91268_().m_85446_();

    // ---- BACKGROUND (RATIO KEPT) ----
    int bgWidth = 3440;
    int bgHeight = 1440;
    float ratio = (float) bgWidth / bgHeight;

    int drawHeight = H;
    // The height fills the window and the width follows the 3440:1440 ratio. For H = 240,
    // drawWidth = ceil(573.3) = 574, and a window 427 wide gives drawX = -73, cropping both sides.
    int drawWidth = (int) Math.ceil(drawHeight * ratio);
    int drawX = (W - drawWidth) / 2;
    int drawY = 0;

    if (background != null) {
      graphics.m_280163_(background, drawX, drawY, 0, 0, drawWidth, drawHeight, drawWidth, drawHeight);
    }

    super.m_88315_(graphics, mouseX, mouseY, partialTicks);
}

@Override
public boolean m_7043_() {
    return false;
}
	
}
