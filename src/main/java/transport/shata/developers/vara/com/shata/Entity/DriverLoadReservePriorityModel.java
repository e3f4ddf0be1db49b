/*
 * Wraps a DriverLoadReservePriority with a goods type name and a shamsiDate string; the wrapped
 * object is held by reference and stays null until set.
 */
package transport.shata.developers.vara.com.shata.Entity;

public class DriverLoadReservePriorityModel {
    private DriverLoadReservePriority driverLoadReservePriority;
    private String goodTypeName;
    private String shamsiDate;

    public String getShamsiDate() {
        return shamsiDate;
    }

    public void setShamsiDate(String shamsiDate) {
        this.shamsiDate = shamsiDate;
    }

    public String getGoodTypeName() {
        return goodTypeName;
    }

    public void setGoodTypeName(String goodTypeName) {
        this.goodTypeName = goodTypeName;
    }

    public DriverLoadReservePriority getDriverLoadReservePriority() {
        return driverLoadReservePriority;
    }

    public void setDriverLoadReservePriority(DriverLoadReservePriority driverLoadReservePriority) {
        this.driverLoadReservePriority = driverLoadReservePriority;
    }
}
