/*
 * Checks the mod inside the game that Game.start sets up: its class links without client classes,
 * the first-launch marker is written once, watched screens are replaced while an invalid result is
 * recorded, the error screen renders and quits, and the server kicks players whose client sent no
 * handshake. All tests share one Minecraft instance and mod bus.
 */
package ixrovio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ixrovio.NextGuardCore.NextGuardErrorMessage;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

class LaunchTest {

    private IEventBus modBus;
    private Minecraft mc;

    @BeforeEach
    void start() throws Exception {
        modBus = Game.start();
        // This is the instance made by Launcher.start, so it exists only after Game.start.
        mc = Minecraft.m_91087_();
    }

    @Test
    void modClassLinksOnADedicatedServerWithoutTheClientClasses() throws Exception {
        URL classes = nextguard_activeclient.class.getProtectionDomain().getCodeSource().getLocation();
        // The loader refuses every net.minecraft.client class and defines ixrovio classes itself,
        // so the mod class is linked where no client class exists; other names go to the parent.
        ClassLoader server = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("net.minecraft.client.")) {
                    throw new ClassNotFoundException(name);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    // A class this loader already defined goes through super.loadClass, because
                    // defining it twice would throw a LinkageError.
                    return loaded != null || !name.startsWith("ixrovio.") ? super.loadClass(name, resolve) : findClass(name);
                }
            }
        };
        // Passing false means no static initializer runs; any method signature that names a client
        // class fails here with NoClassDefFoundError.
        Class.forName("ixrovio.nextguard_activeclient", false, server).getDeclaredMethods(); // links it
    }

    @Test
    void firstLaunchIsMarkedOnce() throws Exception {
        Path marker = Path.of("NextGuard_FirstLaunch_Marker.txt");
        // The first post writes the marker, and the second post finds it.
        Files.deleteIfExists(marker);
        modBus.post(new FMLClientSetupEvent());
        assertTrue(Files.exists(marker));
        assertTrue(nextguard_activeclient.isFirstLaunch);
        modBus.post(new FMLClientSetupEvent());
        assertFalse(nextguard_activeclient.isFirstLaunch);
    }

    @Test
    void gateReplacesWatchedScreensOfAnInvalidInstance() throws Exception {
        Options options = mc.f_91066_;
        // Each pair is IsInstanceValid and ModMissingCount. A nonzero code or a missing mod means
        // invalid; {0, 0} means valid.
        for (int[] codes : new int[][] {{4, 0}, {0, 1}, {0, 0}}) {
            nextguard_activeclient.IsInstanceValid = codes[0];
            nextguard_activeclient.ModMissingCount = codes[1];
            for (Screen screen : List.of(new TitleScreen(), new JoinMultiplayerScreen(), new AccessibilityOnboardingScreen())) {
                // The three options are set away from their expected values and options.txt is
                // removed, so each check sees them written again.
                options.m_231930_().m_231514_(NarratorStatus.ALL);
                options.f_92083_ = false;
                options.f_92030_ = TutorialSteps.MOVEMENT;
                Files.deleteIfExists(Path.of("options.txt"));
                mc.m_91152_(screen);
                if (codes[0] == 0 && codes[1] == 0) {
                    assertEquals(screen, mc.screen);
                } else {
                    assertInstanceOf(NextGuardErrorMessage.class, mc.screen);
                }
                // The options are forced and saved even when the screen is kept.
                assertEquals(NarratorStatus.OFF, options.m_231930_().value);
                assertTrue(options.f_92083_);
                assertEquals(TutorialSteps.NONE, options.f_92030_);
                assertEquals("narrator:OFF\nskipMultiplayerWarning:true\ntutorialStep:NONE\n", Files.readString(Path.of("options.txt")));
            }
        }
    }

    @Test
    void errorScreenDrawsItsBackgroundAndItsButtonQuits() {
        mc.m_91152_(new NextGuardErrorMessage());
        Screen screen = mc.screen;
        assertFalse(screen.m_7043_());
        GuiGraphics graphics = new GuiGraphics();
        // The background is expected to be drawn before the close button texture; a texture
        // missing from the resources would be left out of drawn.
        screen.m_88315_(graphics, 0, 0, 0);
        assertEquals("[nextguardressources:nextguard/background.png, nextguardressources:nextguard/closebuttontexture.png]", graphics.drawn.toString());
        // Activating the first renderable is expected to stop the game.
        screen.renderables.get(0).m_5691_();
        assertFalse(mc.running);
    }

    @Test
    void serverKicksAPlayerWhoseClientSentNoHandshake() throws Exception {
        ServerPlayer stranger = new ServerPlayer(UUID.randomUUID(), "Stranger");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(stranger));
        ServerPlayer player = Launcher.join("Player");
        // This player has the same UUID as one who sent a handshake, but it is a new login, and
        // the test expects it kicked.
        ServerPlayer rejoined = new ServerPlayer(player.m_20148_(), "Player"); // logs in again, sends no handshake
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(rejoined));
        // Gives the server 3.5 s to act on logins without a handshake.
        Thread.sleep(3500);
        assertNull(player.f_8906_.disconnectReason);
        for (ServerPlayer kicked : List.of(stranger, rejoined)) {
            assertEquals("You got kicked from the server - Please use a certified version of Nova Workshop.", kicked.f_8906_.disconnectReason.getString());
        }
    }
}
