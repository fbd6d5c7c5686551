// Stand-in for the promo server that the exit screen asks for other apps, which can't be had
// here. It serves a small catalogue (catalogue.tsv beside this file: id, name, link, icon file)
// on 127.0.0.1 only: GET /ws/service/app_link/exit_2/<appId> answers {"data":[...]} with every
// app but appId, GET /ws/images/<icon> the icon file from icons/, anything else 404.
// The app reaches it through the JVM's proxy settings http.proxyHost and http.proxyPort.
// Run: java -cp target/classes promoserver.PromoServer <port> [folder of catalogue.tsv]
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PromoServer implements HttpHandler {
    private static final String APPS = "/ws/service/app_link/exit_2/";
    private static final String IMAGES = "/ws/images/";
    private final File folder;
    // Requests answered, for a look at what the app asked
    public volatile int requests;

    private PromoServer(File folder) {
        this.folder = folder;
    }

    public static PromoServer start(int port, File folder) throws IOException {
        PromoServer promo = new PromoServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", promo);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return promo;
    }

    public static void main(String[] args) throws IOException {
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
