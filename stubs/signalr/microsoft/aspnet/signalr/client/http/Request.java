/*
 * Stand-in for the ASP.NET SignalR Java client, which no registry serves: only the members
 * HubServer calls, talking to the hub of the server stand-in (stubs/server) by long polling.
 */
package microsoft.aspnet.signalr.client.http;

import java.util.HashMap;
import java.util.Map;

public class Request {
    private final Map<String, String> headers = new HashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
