// Stand-in launcher (not Forge's): does the host's part of starting the mod, in the game directory
// it runs in, through the Minecraft/Forge stand-in of stubs/, and no more.
package launcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forgespi.language.IModInfo;

public class Launcher {

    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static String modId;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "ixrovio.nextguard_activeclient");
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new TitleScreen());
        System.out.println("Current screen: " + mc.screen.getClass().getSimpleName() + " (" + mc.screen.title.getString() + ")");
        mc.screen.m_88315_(new GuiGraphics(), 0, 0, 0);
        if (mc.screen instanceof TitleScreen) {
            ServerPlayer player = join("Player");
            Thread.sleep(3500);
            Component reason = player.f_8906_.disconnectReason;
            System.out.println(reason == null ? "Player is still connected." : "Player was kicked: " + reason.getString());
        }
        mc.m_91395_();
        System.exit(0);
    }

    // creates the client in the working directory and loads the mod as Forge does; returns its mod bus
    public static IEventBus start(String modClassName) throws ReflectiveOperationException, IOException {
        new Minecraft(new File("."), new Window(1920, 1080, 2));
        Class<?> modClass = Class.forName(modClassName);
        modId = modClass.getAnnotation(Mod.class).value();
        loadMods();
        IEventBus modBus = new IEventBus();
        new FMLJavaModLoadingContext(modBus);
        modClass.getConstructor().newInstance();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        return modBus;
    }

    // ModList: this mod and the jars in mods/, by the modId of their META-INF/mods.toml
    public static void loadMods() throws IOException {
        List<IModInfo> mods = ModList.get().getMods();
        mods.clear();
        mods.add(() -> modId);
        File[] jars = new File("mods").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try (ZipFile zip = new ZipFile(jar)) {
                ZipEntry toml = zip.getEntry("META-INF/mods.toml");
                Matcher matcher = MOD_ID.matcher(toml == null ? "" : new String(zip.getInputStream(toml).readAllBytes(), StandardCharsets.UTF_8));
                // Only the first modId counts; Forge lists every [[mods]] entry of a jar.
                if (matcher.find()) {
                    String id = matcher.group(1);
                    mods.add(() -> id);
                }
            }
        }
    }

    // the local player joins the integrated server: the server sees the login, then the client logs in
    public static ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(UUID.randomUUID(), name);
        Minecraft.m_91087_().serverPlayer = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return player;
    }
}
