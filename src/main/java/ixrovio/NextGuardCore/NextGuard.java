/*
 * Brings the local mods folder into line with the mod list published by a remote distribution
 * endpoint. loadRequiredMods first compares the published version with the running mod version,
 * then fetches two distro documents and merges their ForgeMod entries into a shared static map
 * keyed by short mod id. It then walks the jars in the mods folder: unknown ones are deleted
 * unless their MD5 matches a listed mod, and known ones whose MD5 differs are replaced. Finally it
 * downloads listed mods that are absent. Problems are reported as numeric codes in the static
 * status fields of nextguard_activeclient, and a later code overwrites an earlier one.
 */
package ixrovio.NextGuardCore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import ixrovio.nextguard_activeclient;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NextGuard {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final Path MOD_FOLDER = Paths.get("mods");
    /**
     * Static, so it is shared by every NextGuard instance and never cleared. When both documents
     * list the same short id, the entry added last wins.
     */
    private static final Map<String, ModInfo> modInfoMap = new HashMap<>();
    /**
     * Both document addresses start from the nextguard.distro system property, falling back to a
     * built-in host when it is unset.
     */
    private static final String JSON_URL = System.getProperty("nextguard.distro", "https://novaworkshop.example") + "/launcher/distro-final.json";
    private static final String extra_json_url = System.getProperty("nextguard.distro", "https://novaworkshop.example") + "/launcher/distro-final-nextguard.json";

    // mods listed here don't mark the instance as invalid
    private static final ArrayList<String> ModExceptions = new ArrayList<>(List.of(
            "generated.forgemod:configureddefaults:v8.0.1-1.20.1-Forge@jar",
            "EmptyModId",
            "generated.forgemod:kotlinforforge:4.11.0-all@jar",
            "net.idk.stilldk:nextguard_activeclient:9.1.1@jar"
    ));

    /**
     * Works in a fixed order: version check, fetch both lists, build the map, prune or repair
     * installed jars, then fill in missing mods. The last step relies on the map built earlier in
     * the same call.
     */
    public void loadRequiredMods() {
        try {
            // When the version fetch fails, getVersionFromJson sets code 12 and returns null. Null
            // never equals ModVersion, so the code immediately becomes 1.
            if (!Objects.equals(getVersionFromJson(extra_json_url), nextguard_activeclient.ModVersion)) {
                nextguard_activeclient.IsInstanceValid = 1;
            }

            JsonArray modsArray = fetchJsonArray(JSON_URL);
            JsonArray extraModsArray = fetchJsonArray(extra_json_url);

            // fetchJsonArray has already set 7 or 8 before returning null; that code is replaced
            // here by 2, and no files are touched.
            if (modsArray == null || extraModsArray == null) {
                FancyPrint.print("1", "Fatal error in ModLoading process");
                nextguard_activeclient.IsInstanceValid = 2;
                return;
            }

            // The order matters: "alt" entries are added second, so they overwrite "main" entries
            // with the same short id.
            addModsFromJson(modsArray, "main");
            addModsFromJson(extraModsArray, "alt");

            // Built from Forge's list of mods loaded at startup, so jars deleted or downloaded
            // later in this call do not change it.
            Set<String> installedModIds = new HashSet<>();
            ModList modList = ModList.get();
            for (IModInfo modContainer : modList.getMods()) {
                installedModIds.add(modContainer.getModId());
            }

            // Only names ending in ".jar" are scanned, so ".disabled" files are never hashed or
            // deleted here. listFiles gives null when the folder is missing, which skips the whole
            // scan.
            File[] installedMods = MOD_FOLDER.toFile().listFiles((dir, name) -> name.endsWith(".jar"));
            if (installedMods != null) {
                for (File modFile : installedMods) {
                    // Three outcomes: the id from mods.toml, "EmptyModId" when the jar has no
                    // mods.toml, or null when reading failed or no modId line exists.
                    String actualModId = getModIdFromJar(modFile);
                    String actualMD5 = calculateMD5(modFile.toPath());

                    // With no id to look up, the jar survives only if its hash equals some listed
                    // mod's MD5. Entries without an MD5 can never match, and a null hash from
                    // calculateMD5 never matches either.
                    if (actualModId == null) {
                        // no mod id could be read, match by MD5 instead
                        boolean md5MatchFound = false;
                        for (ModInfo modInfo : modInfoMap.values()) {
                            if (modInfo.expectedMD5 != null && modInfo.expectedMD5.equalsIgnoreCase(actualMD5)) {
                                md5MatchFound = true;
                                break;
                            }
                        }

                        if (!md5MatchFound) {
                            LOGGER.warn("Unauthorized mod was found, deleting. " + actualModId);
                            Files.delete(modFile.toPath());
                            nextguard_activeclient.IsInstanceValid = 4;

                        }
                    } else {
                        if (modInfoMap.containsKey(actualModId)) {
                            ModInfo modInfo = modInfoMap.get(actualModId);
                            // A listed mod without an MD5 is accepted as-is. On a mismatch the
                            // file is replaced by a fresh download, keeping the entry's enabled or
                            // disabled state, and the exception list is checked against the full
                            // id.
                            if (modInfo.expectedMD5 != null && !modInfo.expectedMD5.equalsIgnoreCase(actualMD5)) {
                                LOGGER.warn("Mod with invalid MD5 was found, redownloading.");
                                Files.delete(modFile.toPath());
                                downloadMod(modInfo.webAddress, MOD_FOLDER, modInfo.isActivated);

                                // ModExceptions block
                                if (ModExceptions.stream().anyMatch(x -> x.equalsIgnoreCase(modInfo.fullid))) {
                                    LOGGER.info("Canceled, mod is an exception.");
                                } else {
                                    nextguard_activeclient.IsInstanceValid = 3;
                                }
                            }
                        } else {
                            // mod does not belong to the instance!
                            LOGGER.warn("Unauthorized mod was found, deleting." + actualModId);
                            Files.delete(modFile.toPath());

                            // ModExceptions block
                            if (ModExceptions.stream().anyMatch(x -> x.equalsIgnoreCase(actualModId) || x.contains(":") && extractModId(x).equalsIgnoreCase(actualModId))) {
                                LOGGER.info("Canceled, mod is an exception.");
                            } else {
                                nextguard_activeclient.IsInstanceValid = 4;
                            }
                        }
                    }
                }
            }

            for (Map.Entry<String, ModInfo> entry : modInfoMap.entrySet()) {
                String requiredModId = entry.getKey();
                ModInfo modInfo = entry.getValue();

                // The local file name is the last segment of the artifact URL, e.g.
                // ".../files/foo-1.0.jar" gives "foo-1.0.jar".
                Path modPath = MOD_FOLDER.resolve(modInfo.webAddress.substring(modInfo.webAddress.lastIndexOf("/") + 1));

                // A mod counts as present only when Forge loaded its id and the file exists under
                // the URL-derived name, either plain or with ".disabled".
                if (installedModIds.contains(requiredModId) && (Files.exists(modPath) || Files.exists(new File(modPath + ".disabled").toPath()))) { // because mods can be disabled.

                    // mod already exists, skipping

                } else {

                    // Required mods are always fetched enabled, whatever their "def" flag says. If
                    // the file is already on disk, downloadMod decrements ModMissingCount and the
                    // increment below brings it back.
                    if (modInfo.isRequired) {

                        // ALWAYS download.
                        downloadMod(modInfo.webAddress, MOD_FOLDER, true);

                        // ModExceptions block
                        if (ModExceptions.stream().anyMatch(x -> x.equalsIgnoreCase(modInfo.fullid))) {
                            LOGGER.info("Canceled, mod is an exception.");
                        } else {
                            nextguard_activeclient.ModMissingCount++;
                        }

                        LOGGER.warn("Mod missing or corrupted, redownloading. " + modInfo.fullid);

                    } else if (nextguard_activeclient.isFirstLaunch) {
                        // optional mods are only fetched on the first launch
                        downloadMod(modInfo.webAddress, MOD_FOLDER, modInfo.isActivated);
                        LOGGER.warn("Mod missing or corrupted, redownloading. " + modInfo.fullid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FancyPrint.print("6", "Failed to load required mods. Exception: " + e.getMessage());
            // Any exception, including a failed delete, stops the remaining checks and overwrites
            // earlier codes with 6.
            nextguard_activeclient.IsInstanceValid = 6;
        }
    }

    /**
     * Only entries whose "type" is "ForgeMod" are kept. A missing "artifact" object or "url"
     * throws, which aborts loadRequiredMods through its catch.
     */
    private void addModsFromJson(JsonArray modsArray, String jsonName) {
        for (JsonElement element : modsArray) {
            JsonObject modObject = element.getAsJsonObject();

            if (modObject.has("type") && "ForgeMod".equals(modObject.get("type").getAsString())) {
                String modIdFull = modObject.get("id").getAsString();
                String modId = extractModId(modIdFull);

                // Only the exact full id is skipped, so another version of this mod would be
                // treated like any other entry.
                if ("ixrovio:nextguard_activeclient:1.0@jar".equals(modIdFull)) {
                    continue; // skip the mod itself.
                }

                // Both flags default to true. For example, {"required":{"value":false}} gives
                // isRequired false and isActivated true, because "def" is absent.
                boolean isRequired = !modObject.has("required") || !modObject.getAsJsonObject("required").has("value") || modObject.getAsJsonObject("required").get("value").getAsBoolean();
                boolean isActivated = !modObject.has("required") || !modObject.getAsJsonObject("required").has("def") || modObject.getAsJsonObject("required").get("def").getAsBoolean();
                String webAddress = modObject.getAsJsonObject("artifact").get("url").getAsString();
                String expectedMD5 = modObject.getAsJsonObject("artifact").has("MD5") ? modObject.getAsJsonObject("artifact").get("MD5").getAsString() : null;

                modInfoMap.put(modId, new ModInfo(isRequired, isActivated, webAddress, expectedMD5, modIdFull));
            }
        }
    }

    /**
     * Accepts only a JSON object with a "servers" array and flattens the ForgeMod modules of every
     * server into a single array. Any other shape sets code 7 and returns null, and an I/O failure
     * sets code 8. Gson parse errors are unchecked, so they reach loadRequiredMods' catch instead.
     */
    private JsonArray fetchJsonArray(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");

            InputStreamReader reader = new InputStreamReader(connection.getInputStream());
            JsonElement jsonElement = new Gson().fromJson(reader, JsonElement.class);
            reader.close();

            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.has("servers")) {
                    JsonArray serversArray = jsonObject.getAsJsonArray("servers");
                    JsonArray modulesArray = new JsonArray();

                    for (JsonElement serverElement : serversArray) {
                        JsonObject serverObject = serverElement.getAsJsonObject();
                        if (serverObject.has("modules")) {
                            JsonArray serverModules = serverObject.getAsJsonArray("modules");
                            for (JsonElement moduleElement : serverModules) {
                                JsonObject moduleObject = moduleElement.getAsJsonObject();
                                if (moduleObject.has("type") && "ForgeMod".equals(moduleObject.get("type").getAsString())) {
                                    modulesArray.add(moduleObject);
                                }
                            }
                        }
                    }
                    return modulesArray;
                }
            }
            FancyPrint.print("7", "Unexpected JSON format received from endpoint.");
            nextguard_activeclient.IsInstanceValid = 7;
            return null;
        } catch (IOException e) {
            FancyPrint.print("8", "Error fetching json Array: " + e);
            nextguard_activeclient.IsInstanceValid = 8;
            return null;
        }
    }

    /**
     * Skips the download when the file already exists under the name that matches the requested
     * state, and then decrements ModMissingCount. Only that one name is checked: an enabled
     * request ignores an existing ".disabled" copy.
     */
    private void downloadMod(String url, Path savePath, boolean activated) {
        String filename = url.substring(url.lastIndexOf("/") + 1);
        Path modFilePath = savePath.resolve(filename);

        try {
            if (!activated) {
                LOGGER.info("mod filepath: " + new File(modFilePath + ".disabled").toPath());

                if (Files.exists(new File(modFilePath + ".disabled").toPath())) {
                    LOGGER.error("Mod already exists, skipping download: " + modFilePath + ".disabled");
                    nextguard_activeclient.ModMissingCount--;
                    return;
                }

                // A disabled mod is downloaded under its plain name and then renamed with a
                // ".disabled" suffix.
                FileUtils.copyURLToFile(new URL(url), modFilePath.toFile());
                modFilePath.toFile().renameTo(new File(modFilePath + ".disabled"));
            } else {

                LOGGER.info("mod filepath ( called from un-dis ) : " + modFilePath);

                if (Files.exists(modFilePath)) {
                    LOGGER.error("Mod already exists, skipping download: " + modFilePath);
                    nextguard_activeclient.ModMissingCount--;
                    return;
                }

                FileUtils.copyURLToFile(new URL(url), modFilePath.toFile());
            }
            LOGGER.error("Successfully downloaded mod.");

        } catch (IOException e) {
            FancyPrint.print("9", "Failed to download mod: " + e);
            // A failed download does not stop the caller's loop; it only records code 9.
            nextguard_activeclient.IsInstanceValid = 9;
        }
    }

    /**
     * Reads META-INF/mods.toml and uses the first line whose trimmed text starts with "modId". For
     * modId="examplemod" #mandatory, the text after the first '=' is trimmed and its quotes
     * removed, giving examplemod #mandatory, and removing " #mandatory" then leaves examplemod.
     */
    private String getModIdFromJar(File jarFile) {
        try (ZipFile zipFile = new ZipFile(jarFile)) {
            ZipEntry entry = zipFile.getEntry("META-INF/mods.toml");
            if (entry != null) {
                InputStream inputStream = zipFile.getInputStream(entry);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().startsWith("modId")) {
                        return line.split("=")[1].trim().replace("\"", "").replace(" #mandatory", "");
                    }
                }
                return null;
            }
        } catch (Exception e) {
            FancyPrint.print("10", "Failed to read ModId from: " + jarFile.getName() + " with exception: " + e);
            // Unreadable zips, and modId lines without '=' (whose split index throws), both end
            // here with code 10 and a null id.
            nextguard_activeclient.IsInstanceValid = 10;
            return null;
        }
        return "EmptyModId"; // jar has no mods.toml
    }

    /**
     * Takes the middle colon-separated segment and drops everything from '@'. For example,
     * "ixrovio:nextguard_activeclient:1.0@jar" gives "nextguard_activeclient". Input with no colon
     * throws.
     */
    private String extractModId(String fullId) {
        String[] parts = fullId.split(":");
        String modIdWithVersion = parts[1];
        return modIdWithVersion.split("@")[0];
    }

    /**
     * One distro entry: whether it must be installed, whether it is installed enabled, its
     * download URL, an optional expected MD5, and its full id for exception matching.
     */
    private static class ModInfo {
        boolean isRequired;
        boolean isActivated;
        String webAddress;
        String expectedMD5;
        String fullid;

        ModInfo(boolean isRequired, boolean isActivated, String webAddress, String expectedMD5, String fullid) {
            this.isRequired = isRequired;
            this.isActivated = isActivated;
            this.webAddress = webAddress;
            this.expectedMD5 = expectedMD5;
            this.fullid = fullid;
        }
    }

    /**
     * Streams the file in 1 KB chunks and returns 32 lowercase hex characters, or null on failure.
     * Callers compare with equalsIgnoreCase, so upper-case published hashes still match.
     */
    private static String calculateMD5(Path filePath) {
        try (InputStream fis = Files.newInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }
            byte[] md5Bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md5Bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "version" field of the JSON object at the URL. A non-200 status sets code 12 and
     * throws inside the try, so, like every other failure, it ends in a null return.
     */
    private static String getVersionFromJson(String urlString) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");

            if (conn.getResponseCode() != 200) {
                nextguard_activeclient.IsInstanceValid = 12; // #12 = Version Error.
                FancyPrint.print("12", "Failed to retrieve latest version.");
                throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
            }

            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            StringBuilder response = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                response.append(output);
            }

            conn.disconnect();

            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response.toString(), JsonObject.class);
            return jsonObject.get("version").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
