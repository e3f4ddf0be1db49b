/*
 * Stand-in for the ASP.NET SignalR Java client, which no registry serves: only the members
 * HubServer calls, talking to the hub of the server stand-in (stubs/server) by long polling.
 */
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * A result that arrives later: get() waits for it, done() runs an action once it is there.
 */
public class SignalRFuture<V> {
    private boolean finished;
    private V result;
    private Throwable error;
    private final List<Action<V>> doneActions = new ArrayList<>();

    public synchronized V get() throws InterruptedException, ExecutionException {
        while (!finished)
            wait();
        if (error != null)
            throw new ExecutionException(error);
        return result;
    }

    public SignalRFuture<V> done(Action<V> action) {
        synchronized (this) {
            if (!finished || error != null) {
                if (!finished)
                    doneActions.add(action);
                return this;
            }
        }
        runAction(action);
        return this;
    }

    public void setResult(V value) {
        synchronized (this) {
            result = value;
            finished = true;
            notifyAll();
        }
        for (Action<V> action : doneActions)
            runAction(action);
    }

    /**
     * There is no onError here, unlike the real future; an error reaches only get().
     */
    public synchronized void triggerError(Throwable throwable) {
        error = throwable;
        finished = true;
        notifyAll();
    }

    private void runAction(Action<V> action) {
        try {
            action.run(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
