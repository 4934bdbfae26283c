// Stand-in (not Minecraft) for the Minecraft type of this name.
// Nothing is drawn: no renderer is rebuilt. It only checks that each texture is there.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GuiGraphics {

    private static final Logger LOGGER = LogManager.getLogger();
    // the host's own: the textures that were found and would be drawn
    public final List<ResourceLocation> drawn = new ArrayList<>();

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { // [blit]
        if (GuiGraphics.class.getResource("/assets/" + texture.namespace + "/" + texture.path) == null) {
            LOGGER.error("Failed to load texture: " + texture);
        } else {
            drawn.add(texture);
        }
    }
}
