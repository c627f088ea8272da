/*
 * Stands in for the app's server (api.example and catalog.example), which can't be reached: it
 * serves the files of one data folder over http (port 80) and https (port 443, certificate in
 * keystore.p12 next to the data folder). A GET or POST of a path answers that path's file, a
 * missing file 404. JVMs reach it through -Djdk.net.hosts.file=stubs/server/hosts and trust it
 * through -Djavax.net.ssl.trustStore=stubs/server/truststore.jks.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    /** Serves dataDir on 127.0.0.1 ports 80 and 443 until the returned handle is closed. */
    public static AutoCloseable start(File dataDir) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataDir.getParentFile(), "keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", exchange -> answer(exchange, dataDir));
            server.start();
        }
        return () -> {
            http.stop(0);
            https.stop(0);
        };
    }

    private static void answer(HttpExchange exchange, File dataDir) throws IOException {
        // getPath() is already url-decoded (%20 -> space).
        File file = new File(dataDir, exchange.getRequestURI().getPath());
        if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("Serving on http://127.0.0.1:80 and https://127.0.0.1:443");
    }
}
