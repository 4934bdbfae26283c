/*
 * Makes the files listed in a remote JSON manifest match on disk under the Minecraft root,
 * checking each against its MD5 and downloading it when absent or different. downloadFilesFromJson
 * drives the pass: fetchJson gets the manifest, calculateMD5 checks each local copy and
 * downloadFile replaces it. Results are written as status codes into the shared static
 * nextguard_activeclient.IsInstanceValid.
 */
package ixrovio.NextGuardCore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import net.minecraft.client.Minecraft;

import ixrovio.nextguard_activeclient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NextGuardInstallConfig
{
	/**
	 * The nextguard.distro system property replaces only the base, and the manifest path suffix is
	 * always appended to it.
	 */
	private static final String JSON_URL = System.getProperty("nextguard.distro", "https://modpack-host.example") + "/launcher/distro-final.json";
	private static final Logger LOGGER = LogManager.getLogger();
	// Files that may be re-downloaded without marking the instance as modified
	private static final ArrayList FileException = new ArrayList<>();

	
	
	public static void downloadFilesFromJson() {
		// These names must be registered before any download, because downloadFile reads
		// FileException to decide whether a replacement sets the status code.
		FileException.add("item_obliterator.json5");
		FileException.add("entity_texture_features.json");
		FileException.add("emojiful-client.toml");
		FileException.add("ingredient-list-mod-sort-order.ini");
		try {
			File mcRoot = Minecraft.m_91087_().f_91069_;
			JsonObject rootNode = fetchJson(JSON_URL);
			// When fetchJson fails it has already written 101, and this overwrites it with 8. An
			// empty response also parses to null and ends here.
			if (rootNode == null || !rootNode.has("servers")) {
				FancyPrint.print("8", "Error fetching json Array");
				nextguard_activeclient.IsInstanceValid = 8;
				return;
			}
			JsonArray servers = rootNode.getAsJsonArray("servers");
			for (JsonElement serverElement : servers) {
				JsonObject server = serverElement.getAsJsonObject();
				if (!server.has("modules")) {
					continue;
				}
				JsonArray modules = server.getAsJsonArray("modules");
				for (JsonElement moduleElement : modules) {
					JsonObject module = moduleElement.getAsJsonObject();
					if (module.has("type") && "File".equals(module.get("type").getAsString())) {
						JsonObject artifact = module.getAsJsonObject("artifact");
						// Artifacts lacking url, path or MD5 are skipped. The name comes from the
						// module, and a module without one throws, which ends the whole pass in
						// the outer catch.
						if (artifact.has("url") && artifact.has("path") && artifact.has("MD5")) {
                                    		String fileUrl = artifact.get("url").getAsString();
                                    		String fileName = module.get("name").getAsString();
                                   			String relativePath = artifact.get("path").getAsString();
                                    		String expectedMd5 = artifact.get("MD5").getAsString();
                                    		Path savePath = mcRoot.toPath().resolve(relativePath);
                                    		if (Files.exists(savePath)) {
                                        		String localMd5 = calculateMD5(savePath);
                                        		// A null hash from an unreadable file falls through
                                        		// to a re-download instead of a skip.
                                        		if (localMd5 != null && localMd5.equalsIgnoreCase(expectedMd5)) {
                                            		continue;
                                        		}
								}
								downloadFile(fileUrl, savePath, fileName);
                            				}
                        			}
                    			}
                		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static JsonObject fetchJson(String urlString) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
				return new Gson().fromJson(reader, JsonObject.class);
			}
		} catch (IOException e) {
			nextguard_activeclient.IsInstanceValid = 101;
			return null;
		}
	}
	
	private static void downloadFile(String fileUrl, Path savePath, String fileName) {
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// The connection is only made at getInputStream, so the folders exist even when the
			// request then fails.
			Files.createDirectories(savePath.getParent());
			LOGGER.warn("Downloading file.");
			try (InputStream in = connection.getInputStream()) {
				Files.copy(in, savePath, StandardCopyOption.REPLACE_EXISTING);
				LOGGER.info("Successfully downloaded file.  " + fileName);
				// The match uses the module name, not the saved path.
				if (!FileException.contains(fileName)) {
					nextguard_activeclient.IsInstanceValid = 13;
				}
				else {
					LOGGER.info("Canceled, file is an exception.");
				}
			}
		} catch (IOException e) {
			nextguard_activeclient.IsInstanceValid = 9;
			FancyPrint.print("9", "Failed to download file: " + e);
			e.printStackTrace();
		}
	}
	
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
				// %02x formats each byte as unsigned, so (byte)-1 becomes "ff". 16 digest bytes
				// give 32 lowercase digits, which the caller compares case-insensitively.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	}
