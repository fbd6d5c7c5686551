// Stand-in for the promo server that the exit screen asks for other apps, which can't be had
// here. It serves a small catalogue (catalogue.tsv beside this file: id, name, link, icon file)
// on 127.0.0.1 only: GET /ws/service/app_link/exit_2/<appId> answers {"data":[...]} with every
// app but appId, GET /ws/images/<icon> the icon file from icons/, anything else 404.
// It answers over TLS with a certificate for promo.example that the JDK's keytool makes at start,
// and the JVM it runs in trusts. The app reaches it through the JVM's proxy settings
// https.proxyHost and https.proxyPort: the port takes CONNECT and tunnels to the TLS server.
// Run: java -cp target/classes promoserver.PromoServer <port> [folder of catalogue.tsv]
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class PromoServer implements HttpHandler {
    private static final String APPS = "/ws/service/app_link/exit_2/";
    private static final String IMAGES = "/ws/images/";
    // The key and certificate, made once for every server that this JVM starts
    private static SSLContext tls;
    private final File folder;
    // Requests answered, for a look at what the app asked
    public volatile int requests;

    private PromoServer(File folder) {
        this.folder = folder;
    }

    public static PromoServer start(int port, File folder) throws Exception {
        PromoServer promo = new PromoServer(folder);
        if (tls == null)
            tls = newTls();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", promo);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket app = proxy.accept();
                    new Thread(() -> tunnel(app, server.getAddress().getPort())).start();
                }
            } catch (IOException e) {
                // The proxy is closed
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        return promo;
    }

    // A new key and certificate for promo.example, as a key store for the server and a trust store
    // for the client
    private static SSLContext newTls() throws Exception {
        File store = File.createTempFile("promoserver", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-dname", "CN=promo.example", "-ext", "SAN=dns:promo.example",
                "-keystore", store.getPath(), "-storepass", "promoserver").inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "promoserver".toCharArray());
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, "promoserver".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    // Answers the app's CONNECT and joins it to the TLS server until either side ends
    private static void tunnel(Socket app, int port) {
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), port); app) {
            InputStream in = app.getInputStream();
            String head = "";
            while (!head.endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0)
                    return;
                head += (char) c;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread down = new Thread(() -> pipe(server, app));
            down.start();
            pipe(app, server);
            down.join();
        } catch (IOException | InterruptedException e) {
            // The tunnel is closed
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // The other side is closed
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/promoserver"));
        System.out.println("Promo server on 127.0.0.1:" + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        StringBuilder json = new StringBuilder();
        for (String line : Files.readAllLines(new File(folder, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] app = line.split("\t");
            if (line.startsWith("#") || app.length < 4)
                continue;
            if (path.startsWith(APPS) && !app[0].equals(path.substring(APPS.length())))
                json.append(json.length() == 0 ? "" : ",").append("{\"application_name\":").append(quote(app[1]))
                        .append(",\"application_link\":").append(quote(app[2])).append(",\"icon\":").append(quote(app[3])).append('}');
            if (path.equals(IMAGES + app[3])) {
                body = Files.readAllBytes(new File(folder, "icons/" + app[3]).toPath());
                exchange.getResponseHeaders().set("Cache-Control", "max-age=86400");
            }
        }
        if (path.startsWith(APPS))
            body = ("{\"data\":[" + json + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
