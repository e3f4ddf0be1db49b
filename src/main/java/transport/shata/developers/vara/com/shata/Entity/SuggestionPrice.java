/*
 * Holds one offered price with its load and route as read-only fields; no setter or constructor
 * here fills them.
 */
package transport.shata.developers.vara.com.shata.Entity;

/**
 * A price the driver offered for a sale load, with its review status.
 */
public class SuggestionPrice {
    /**
     * Date and time are kept as separate strings, exactly as received, and are never parsed here;
     * price is the only numeric field.
     */
    private String date;
    private String time;
    private long price;
    private String loadName;
    private String description;
    private String status;
    private String loadSource;
    private String loadDestination;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public long getPrice() {
        return price;
    }

    public String getLoadName() {
        return loadName;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public String getLoadDestination() {
        return loadDestination;
    }
}
