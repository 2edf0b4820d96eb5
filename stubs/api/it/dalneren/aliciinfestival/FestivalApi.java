// Stand-in for the festival's API server, which can't be had here: HTTPS on this machine (README).
package it.dalneren.aliciinfestival;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class FestivalApi {
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    public FestivalApi(String currentVersion) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api.php", exchange -> {
            String answer = null;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                received.add(request);
                String action = request.optString("a");
                if (action.equals("verifica_versione")) {
                    Integer esito = currentVersion == null ? null : currentVersion.equals(request.optString("versione")) ? 1 : 0;
                    answer = new JSONObject().put("verifica_versione", new JSONObject().put("esito", esito)).toString();
                } else if (action.equals("nuovo_utente")) {
                    answer = new JSONObject().put("esito", 1).toString();
                }
            } catch (JSONException e) {
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
