/*
 * Mutable record of one driver's turn in a virtual salon. It pairs the salon id and name with a
 * driver id, a turn number, a status byte and a creation date. Accessors store and return values
 * unchanged. The Date getter hands back the stored reference, so edits made through it change this
 * object.
 */
package transport.shata.developers.vara.com.shata.Entity;

import java.util.Date;

public class VirtualSalonDriverTurn {

    private String id;
    private String virtualSalonId;
    private String virtualSalonName;
    /**
     * A boxed Boolean that stays null until setNative runs. Unboxing it into a boolean while null
     * throws NullPointerException.
     */
    private Boolean isNative;
    private int driverId;
    private int number;
    /**
     * A byte, so status codes are limited to -128 through 127.
     */
    private byte status;
    private Date dateCreated;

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

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Named getNative, so bean tools expose this as the property "native", not "isNative".
     */
    public Boolean getNative() {
        return isNative;
    }

    public void setNative(Boolean aNative) {
        isNative = aNative;
    }

    public String getVirtualSalonName() {
        return virtualSalonName;
    }

    public void setVirtualSalonName(String virtualSalonName) {
        this.virtualSalonName = virtualSalonName;
    }
}
