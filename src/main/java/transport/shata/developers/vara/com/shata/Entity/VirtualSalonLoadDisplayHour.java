/*
 * Record tying one display hour, kept as text, to a virtual salon id, plus a short order value. No
 * accessor parses the hour or checks the order.
 */
package transport.shata.developers.vara.com.shata.Entity;

public class VirtualSalonLoadDisplayHour {

    private String id;
    private String virtualSalonId;
    private String displayHour;
    /**
     * Order is a separate short field; the hour strings are not compared or sorted here.
     */
    private short order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVirtualSalonId() {
        return virtualSalonId;
    }

    public void setVirtualSalonId(String virtualSalonId) {
        this.virtualSalonId = virtualSalonId;
    }

    public String getDisplayHour() {
        return displayHour;
    }

    public void setDisplayHour(String displayHour) {
        this.displayHour = displayHour;
    }

    public short getOrder() {
        return order;
    }

    public void setOrder(short order) {
        this.order = order;
    }
}
