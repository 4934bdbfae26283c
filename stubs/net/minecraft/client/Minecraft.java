// Stand-in (not Minecraft) for the Minecraft type of this name.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {

    private static Minecraft instance;
    public final File f_91069_; // [gameDirectory]
    public final Options f_91066_; // [options]
    private final Window window;
    // the host's own: the current screen, whether the game runs, this client's player on the integrated server
    public Screen screen;
    public boolean running = true;
    public ServerPlayer serverPlayer;

    public Minecraft(File gameDirectory, Window window) {
        this.f_91069_ = gameDirectory;
        this.f_91066_ = new Options(gameDirectory);
        this.window = window;
        instance = this;
    }

    public static Minecraft m_91087_() { // [getInstance]
        return instance;
    }

    public Window m_91268_() { // [getWindow]
        return window;
    }

    public void m_91152_(Screen screen) { // [setScreen]
        ScreenEvent.Opening event = new ScreenEvent.Opening(screen);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            this.screen = screen;
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void m_91395_() { // [stop]
        running = false;
    }
}
