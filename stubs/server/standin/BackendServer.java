/*
 * Stand-in for the app's backend (AppConfig.main_address), its SignalR hub and the top-up and
 * bill service (AppConfig.chargeBuy, AppConfig.payghabz): one JDK HttpServer on 127.0.0.1 with
 * its state in memory, seeded from stubs/server/seed.json. Answers are computed from the request
 * and that state. Paths match case-insensitively, as the app mixes "Api/" and "api/".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: computes the reply to a call. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    public final State state;
    public final Hub hub;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    public BackendServer() throws IOException {
        state = State.seeded();
        hub = new Hub(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        EntryApi.register(this);
        LoadsApi.register(this);
        CarApi.register(this);
        MoneyApi.register(this);
        NotifyApi.register(this);
        http.start();
    }

    /** The base address the app's AppConfig.main_address is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    public void stop() {
        hub.stop();
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, exchange);
            Route route = routes.get(call.path.toLowerCase(Locale.ROOT));
            if (route == null)
                reply = Reply.status(404, "no such endpoint: " + call.path);
            else
                synchronized (state) {
                    reply = route.handle(call);
                }
        } catch (Reply.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        if (reply.deferred != null)
            reply = reply.deferred.get();
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
