/*
 * Runs the mod's distro checks against files served from DISTRO. Before each test, the setup
 * writes the served artifacts and the two distro JSON documents, fills fresh mods/ and config/
 * folders with matching files, and writes the first-launch marker. Each test then changes one
 * thing, calls launch(), and reads the static IsInstanceValid and ModMissingCount fields or the
 * files on disk. The MD5 values in the JSON are computed from the same ARTIFACTS bytes, so an
 * untouched install matches.
 */
package ixrovio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.file.PathUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import launcher.Launcher;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

// The mod check and the config check, run by client setup against a distro that each test serves.
class DistroTest {

    /**
     * These bytes are served under DISTRO/files and copied into the install. The jars differ only
     * in their mods.toml, so changing a version changes the MD5.
     */
    private static final Map<String, byte[]> ARTIFACTS = Map.of(
            "alpha.jar", jar("alpha", "1.0"),
            "kotlinforforge.jar", jar("kotlinforforge", "4.11.0"),
            "beta.jar", jar("beta", "1.0"),
            "settings.toml", "a = 1\n".getBytes(StandardCharsets.UTF_8),
            "emojiful-client.toml", "b = 2\n".getBytes(StandardCharsets.UTF_8));
    /**
     * While this file exists, a launch is not the first one; deleting it makes the next client
     * setup a first launch.
     */
    private static final Path MARKER = Path.of("NextGuard_FirstLaunch_Marker.txt");
    private IEventBus modBus;

    @BeforeEach
    void installInPlace() throws Exception {
        // This must run first, because serveDistro reads Game.host and start() is what sets it.
        modBus = Game.start();
        Files.createDirectories(Game.DISTRO.resolve("files"));
        for (Map.Entry<String, byte[]> artifact : ARTIFACTS.entrySet()) {
            Files.write(Game.DISTRO.resolve("files").resolve(artifact.getKey()), artifact.getValue());
        }
        serveDistro("1.3.0");
        for (String folder : new String[] {"mods", "config"}) {
            if (Files.exists(Path.of(folder))) {
                PathUtils.deleteDirectory(Path.of(folder));
            }
            Files.createDirectories(Path.of(folder));
        }
        // beta.jar is left out because its module is optional, and with the marker present it is
        // not fetched.
        for (String name : new String[] {"mods/alpha.jar", "mods/kotlinforforge.jar", "config/settings.toml", "config/emojiful-client.toml"}) {
            Files.write(Path.of(name), ARTIFACTS.get(Path.of(name).getFileName().toString()));
        }
        Files.writeString(MARKER, "");
    }

    // a launch: the mod list from mods/, then client setup
    private void launch() throws IOException {
        // The results are static, so they would otherwise carry over from the client setup inside
        // Game.start or from an earlier launch in the same test.
        nextguard_activeclient.IsInstanceValid = 0;
        nextguard_activeclient.ModMissingCount = 0;
        // Rebuilds the mod list from each jar's mods.toml modId, so jars the test adds or deletes
        // are seen.
        Launcher.loadMods();
        modBus.post(new FMLClientSetupEvent());
    }

    @Test
    void installInPlaceIsLeftAlone() throws Exception {
        // With every file matching, nothing is flagged, and because the marker exists, beta is not
        // fetched as beta.jar.disabled.
        launch();
        assertEquals(0, nextguard_activeclient.IsInstanceValid);
        assertEquals(0, nextguard_activeclient.ModMissingCount);
        assertFalse(Files.exists(Path.of("mods/beta.jar.disabled")));
    }

    @Test
    void unknownJarIsDeleted() throws Exception {
        Files.write(Path.of("mods/rogue.jar"), jar("rogue", "1.0"));
        launch();
        assertFalse(Files.exists(Path.of("mods/rogue.jar")));
        assertEquals(4, nextguard_activeclient.IsInstanceValid);

        // This jar is deleted like any unknown jar, yet the test expects code 0 for it.
        Files.write(Path.of("mods/configureddefaults.jar"), jar("configureddefaults", "8.0.1"));
        launch();
        assertFalse(Files.exists(Path.of("mods/configureddefaults.jar")));
        assertEquals(0, nextguard_activeclient.IsInstanceValid, "a ModExceptions mod");
    }

    @Test
    void jarWithAnotherMd5IsFetchedAgain() throws Exception {
        // Version 0.9 gives other bytes, and so another MD5 than the one the distro lists for
        // alpha.jar.
        Files.write(Path.of("mods/alpha.jar"), jar("alpha", "0.9"));
        launch();
        assertArrayEquals(ARTIFACTS.get("alpha.jar"), Files.readAllBytes(Path.of("mods/alpha.jar")));
        assertEquals(3, nextguard_activeclient.IsInstanceValid);

        // The distro lists this jar under the id generated.forgemod:kotlinforforge:4.11.0-all; the
        // test expects it replaced without a code being set.
        Files.write(Path.of("mods/kotlinforforge.jar"), jar("kotlinforforge", "4.10.0"));
        launch();
        assertArrayEquals(ARTIFACTS.get("kotlinforforge.jar"), Files.readAllBytes(Path.of("mods/kotlinforforge.jar")));
        assertEquals(0, nextguard_activeclient.IsInstanceValid, "a ModExceptions mod");
    }

    @Test
    void missingRequiredModIsFetchedAndCounted() throws Exception {
        // alpha's module carries no required field, and the test expects it fetched back with one
        // missing mod counted.
        Files.delete(Path.of("mods/alpha.jar"));
        launch();
        assertArrayEquals(ARTIFACTS.get("alpha.jar"), Files.readAllBytes(Path.of("mods/alpha.jar")));
        assertEquals(1, nextguard_activeclient.ModMissingCount);
    }

    @Test
    void optionalModIsFetchedDisabledOnFirstLaunchOnly() throws Exception {
        // Without the marker this is a first launch, so the optional beta is expected under mods/
        // with .disabled appended, and it does not count as missing.
        Files.delete(MARKER);
        launch();
        assertArrayEquals(ARTIFACTS.get("beta.jar"), Files.readAllBytes(Path.of("mods/beta.jar.disabled")));
        assertFalse(Files.exists(Path.of("mods/beta.jar")));
        assertEquals(0, nextguard_activeclient.ModMissingCount);
    }

    @Test
    void otherVersionGivesCode1() throws Exception {
        // Replaces 1.3.0 with 1.2.0 in the companion document, and the test expects code 1.
        serveDistro("1.2.0");
        launch();
        assertEquals(1, nextguard_activeclient.IsInstanceValid);
    }

    @Test
    void distroThatCannotBeFetchedGivesCode8() throws Exception {
        // After this, both distro documents answer 404.
        PathUtils.deleteDirectory(Game.DISTRO.resolve("launcher"));
        launch();
        assertEquals(8, nextguard_activeclient.IsInstanceValid);
    }

    @Test
    void fileMissingOrDifferentIsFetched() throws Exception {
        // File modules are fetched to their artifact's path, here config/settings.toml.
        Files.delete(Path.of("config/settings.toml"));
        launch();
        assertArrayEquals(ARTIFACTS.get("settings.toml"), Files.readAllBytes(Path.of("config/settings.toml")));
        assertEquals(13, nextguard_activeclient.IsInstanceValid);

        Files.writeString(Path.of("config/emojiful-client.toml"), "b = 3\n");
        launch();
        assertArrayEquals(ARTIFACTS.get("emojiful-client.toml"), Files.readAllBytes(Path.of("config/emojiful-client.toml")));
        assertEquals(0, nextguard_activeclient.IsInstanceValid, "a FileException file");
    }

    /**
     * Writes distro-final.json with one server's mod and file modules, and
     * distro-final-nextguard.json with the version and an empty module list.
     */
    private static void serveDistro(String version) throws Exception {
        String modules = String.join(",",
                mod("test:alpha:1.0@jar", "alpha.jar", ""),
                mod("generated.forgemod:kotlinforforge:4.11.0-all@jar", "kotlinforforge.jar", ""),
                mod("test:beta:1.0@jar", "beta.jar", "\"required\": {\"value\": false, \"def\": false},"),
                file("settings.toml"),
                file("emojiful-client.toml"));
        Files.createDirectories(Game.DISTRO.resolve("launcher"));
        Files.writeString(Game.DISTRO.resolve("launcher/distro-final.json"), "{\"servers\": [{\"modules\": [" + modules + "]}]}");
        Files.writeString(Game.DISTRO.resolve("launcher/distro-final-nextguard.json"), "{\"version\": \"" + version + "\", \"servers\": [{\"modules\": []}]}");
    }

    private static String mod(String id, String artifact, String required) throws Exception {
        // When given, the required fragment ends in a comma, so it sits between type and artifact.
        return "{\"id\": \"" + id + "\", \"type\": \"ForgeMod\", " + required + " \"artifact\": " + artifact(artifact, "") + "}";
    }

    private static String file(String name) throws Exception {
        // The extra path field goes inside the artifact object.
        return "{\"name\": \"" + name + "\", \"type\": \"File\", \"artifact\": " + artifact(name, ", \"path\": \"config/" + name + "\"") + "}";
    }

    private static String artifact(String name, String path) throws Exception {
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(ARTIFACTS.get(name)));
        // The URL points at Game's server, which maps /files/name to DISTRO/files/name.
        return "{\"url\": \"" + Game.host + "/files/" + name + "\", \"MD5\": \"" + md5 + "\"" + path + "}";
    }

    /**
     * Builds an in-memory jar holding only META-INF/mods.toml, which is all that loadMods reads to
     * find a modId.
     */
    private static byte[] jar(String modId, String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/mods.toml"));
            zip.write(("[[mods]]\nmodId=\"" + modId + "\"\nversion=\"" + version + "\"\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The checked exception is wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
        return bytes.toByteArray();
    }
}
