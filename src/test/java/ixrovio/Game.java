/*
 * Starts the game once and shares it between test classes. A local HTTP server serves DISTRO, its
 * address is set as the nextguard.distro system property, and then the launcher starts the mod in
 * the working directory. Later calls return the same mod bus.
 */
package ixrovio;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import launcher.Launcher;
import net.minecraftforge.eventbus.api.IEventBus;

// The game of the tests, started once by the launcher in the working directory (target/game), with its
// distro host on 127.0.0.1 serving the files under DISTRO.
final class Game {

    static final Path DISTRO = Path.of("../distro");
    static String host;
    private static IEventBus modBus;

    static synchronized IEventBus start() throws Exception {
        if (modBus == null) {
            // Port 0 lets the system choose a free port, which is read back for host.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The path starts with a slash, so /files/alpha.jar resolves to
                // DISTRO/files/alpha.jar.
                Path file = DISTRO.resolve(exchange.getRequestURI().getPath().substring(1));
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                // A length of -1 sends no body, which fits the 404.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
            host = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("nextguard.distro", host);
            modBus = Launcher.start("ixrovio.nextguard_activeclient");
        }
        return modBus;
    }
}
