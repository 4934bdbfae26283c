/*
 * Forge entry point that wires the event listeners and the network channel, then runs the install
 * checks during client setup. Setup records whether this is the first launch using a marker file,
 * because optional mod downloads depend on it. It then runs the mod check and the file download.
 * The checks report problems through the static IsInstanceValid and ModMissingCount fields. The
 * screen hook replaces the onboarding, title and multiplayer screens with an error screen whenever
 * either field is non-zero.
 */
package ixrovio;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.NarratorStatus;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.tutorial.TutorialSteps;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import ixrovio.NextGuardCore.FancyPrint;
import ixrovio.NextGuardCore.NextGuard;
import ixrovio.NextGuardCore.NextGuardErrorMessage;
import ixrovio.NextGuardCore.NextGuardInstallConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("nextguard_activeclient")
public class nextguard_activeclient {

    /**
     * Compared with the "version" field of the published document; any difference sets code 1.
     */
    public static final String ModVersion = "1.3.0";
    public final static String MODID = "nextguard_activeclient";
    private static final Logger LOGGER = LogManager.getLogger();
    private Minecraft mc;
    private Options options;
    /**
     * Zero means no problem; any other value is the code of the last failing check, since each
     * check overwrites it.
     */
    public static int IsInstanceValid = 0;
    public static int ModMissingCount = 0;
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both the client and server predicates accept only peers that report the same protocol
     * string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );
    /**
     * Must be set before loadRequiredMods runs, because optional mods are downloaded only when it
     * is true.
     */
    public static boolean isFirstLaunch = false;

    public nextguard_activeclient() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(ServerEventHandler.class); // Register server event handler
        // The client handler is registered only on the client distribution; the server handler is
        // registered on both.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.register(ClientEventHandler.class)); // Register client event handler


        modEventBus.addListener(this::clientSetup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        mc = Minecraft.m_91087_();
        options = mc.f_91066_;
        File gameDir = new File(".");
        // The marker lives in the working directory and is created on the first launch. If
        // creating it fails, the next launch also counts as the first.
        File markerFile = new File(gameDir, "NextGuard_FirstLaunch_Marker.txt");

        // check if it's our first launch
        if (!markerFile.exists()) {
            // this is our first launch
            isFirstLaunch = true;
            LOGGER.info("First Launch.");

            try {
                markerFile.createNewFile();
            } catch (IOException e) {
                FancyPrint.print("13", "fatal error on init phase.");
            }
        } else {
            isFirstLaunch = false;
            LOGGER.info("Not First Launch.");
        }


        FancyPrint.print("INFO", "Starting mods lookup."); // Status : Mods !
        NextGuard nextGuard = new NextGuard();
        // Runs synchronously during client setup, including its network calls, and must finish
        // before the first screen check reads the status fields.
        nextGuard.loadRequiredMods();

        FancyPrint.print("INFO", "Starting files lookup."); // Status -> Files
        NextGuardInstallConfig.downloadFilesFromJson();


    }

    @SubscribeEvent
    public void onScreenOpen(ScreenEvent.Opening event) {
        // Relies on clientSetup having already set options. The settings below are applied each
        // time one of these screens opens, whether or not an error was shown.
        if (event.getScreen() instanceof AccessibilityOnboardingScreen || event.getScreen() instanceof TitleScreen || event.getScreen() instanceof JoinMultiplayerScreen) {
            if (IsInstanceValid != 0 || ModMissingCount != 0) {

                // custom screen , display issue!
                Minecraft.m_91087_().m_91152_(DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> NextGuardErrorMessage::new));

                // Logs both status fields so the cause is visible alongside the error screen.
                FancyPrint.print("Failed to launch", "error code : " + IsInstanceValid + " mod m/d-r : " + ModMissingCount);


                // cancel the vanilla screen !
                event.setCanceled(true);
            }

            // settings
            options.m_231930_().m_231514_(NarratorStatus.OFF);
            options.f_92083_ = true;
            options.f_92030_ = TutorialSteps.NONE;
            options.m_92169_();

        }
    }


    private void commonSetup(final FMLCommonSetupEvent event) {
        // Registration is queued with enqueueWork so it runs on the main thread after parallel
        // setup. The handshake packet takes discriminator 0.
        event.enqueueWork(() -> CHANNEL.registerMessage(
                0,
                NextGuardHandShakePacket.class,
                NextGuardHandShakePacket::encode,
                NextGuardHandShakePacket::decode,
                NextGuardHandShakePacket::handle
        ));

    }
}
