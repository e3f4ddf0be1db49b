/*
 * Part of the backend stand-in (see BackendServer): what an endpoint answers.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.function.Supplier;

public class Reply {
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String body;
    final String contentType;
    final Supplier<Reply> deferred;
    /** The body's bytes when they are no text (an image); else null. */
    byte[] bytes;

    private Reply(int status, String body, String contentType, Supplier<Reply> deferred) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
        this.deferred = deferred;
    }

    public static Reply png(byte[] image) {
        Reply reply = new Reply(200, "", "image/png", null);
        reply.bytes = image;
        return reply;
    }

    /**
     * JSON with UTF-8 named; every character past ASCII is written as a \\u escape, so the text
     * survives whichever charset the app decodes it with.
     */
    public static Reply json(Object value) {
        return new Reply(200, ascii(gson.toJson(value)), "application/json; charset=utf-8", null);
    }

    /**
     * One message as raw UTF-8 under a type that names no charset: for the readers that re-decode
     * a message that Volley has read as ISO-8859-1.
     */
    public static Reply message(String key, String text) {
        JsonObject object = new JsonObject();
        object.addProperty(key, text);
        return new Reply(200, gson.toJson(object), "application/json", null);
    }

    public static Reply text(String text) {
        return new Reply(200, text, "text/plain; charset=utf-8", null);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, text, "text/plain; charset=utf-8", null);
    }

    /** A reply computed outside the state's lock, for an answer that waits (a hub poll). */
    public static Reply later(Supplier<Reply> reply) {
        return new Reply(200, "", "", reply);
    }

    private static String ascii(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            out.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return out.toString();
    }

    /** Thrown by an endpoint to answer at once with the given reply. */
    public static class Failure extends RuntimeException {
        final Reply reply;

        public Failure(Reply reply) {
            super(reply.body);
            this.reply = reply;
        }
    }
}
