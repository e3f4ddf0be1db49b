/*
 * Stand-in for the ASP.NET SignalR Java client, which no registry serves: only the members
 * HubServer calls, talking to the hub of the server stand-in (stubs/server) by long polling.
 */
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.Request;

public interface Credentials {
    void prepareRequest(Request request);
}
