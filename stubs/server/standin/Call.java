/*
 * Part of the backend stand-in (see BackendServer): one request, with its query and form values
 * looked up by name without regard to case, as the real backend binds them.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class Call {
    public final String method;
    public final String path;
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final String body;
    public final String authorization;
    private final BackendServer server;

    Call(BackendServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        authorization = exchange.getRequestHeaders().getFirst("Authorization");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        body = bytes.toString("UTF-8");
        decode(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            decode(body);
    }

    private void decode(String pairs) throws IOException {
        if (pairs == null || pairs.isEmpty())
            return;
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The named value; a call without it is refused with 400. */
    public String param(String name) {
        String value = params.get(name);
        if (value == null)
            throw new Reply.Failure(Reply.status(400, "missing " + name));
        return value;
    }

    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null ? otherwise : value;
    }

    /** The driver whose login token the call carries; a call without one is refused with 401. */
    public JsonObject driver() {
        JsonObject driver = authorization == null ? null : server.state.driverByToken(authorization);
        if (driver == null)
            throw new Reply.Failure(Reply.status(401, "Authorization has been denied for this request."));
        return driver;
    }
}
