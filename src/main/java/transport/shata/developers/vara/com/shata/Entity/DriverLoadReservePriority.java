/*
 * Links a driver turn to a load with a priority, status, optional turn number and creation date.
 * It also carries the full Load and VirtualSalonDriverTurn objects next to their ids.
 */
package transport.shata.developers.vara.com.shata.Entity;

import java.util.Date;

public class DriverLoadReservePriority {
     private String id;
     private String virtualSalonDriverTurnId;
     /**
      * loadId and load, like virtualSalonDriverTurnId and virtualSalonDriverTurn, are set
      * separately; nothing here keeps an id in step with its object.
      */
     private int loadId;
     private int priority;
     private int status;
     /**
      * An Integer, so it can be null when no turn number is present, unlike priority and status,
      * which default to 0.
      */
     private Integer turnNumber;
     private Date dateCreated;
     private Load load;
     private VirtualSalonDriverTurn virtualSalonDriverTurn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVirtualSalonDriverTurnId() {
        return virtualSalonDriverTurnId;
    }

    public void setVirtualSalonDriverTurnId(String virtualSalonDriverTurnId) {
        this.virtualSalonDriverTurnId = virtualSalonDriverTurnId;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getTurnNumber() {
        return turnNumber;
    }

    public void setTurnNumber(Integer turnNumber) {
        this.turnNumber = turnNumber;
    }

    /**
     * Returns the stored Date reference without copying it.
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Load getLoad() {
        return load;
    }

    public void setLoad(Load load) {
        this.load = load;
    }

    public VirtualSalonDriverTurn getVirtualSalonDriverTurn() {
        return virtualSalonDriverTurn;
    }

    public void setVirtualSalonDriverTurn(VirtualSalonDriverTurn virtualSalonDriverTurn) {
        this.virtualSalonDriverTurn = virtualSalonDriverTurn;
    }
}
