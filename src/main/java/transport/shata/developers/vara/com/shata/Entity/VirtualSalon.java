/*
 * Mutable settings record for one virtual salon, with a getter and setter per field that store
 * values unchanged. Reservation type and both minute limits are primitives that read 0 until set.
 * loadRange is a boxed Integer, so it can hold null to mean "not set".
 */
package transport.shata.developers.vara.com.shata.Entity;

public class VirtualSalon {

     private String virtualSalonId;
     private String name;
     private String tel;
     /**
      * A short, so codes run from -32768 to 32767; any value in that range is accepted.
      */
     private short reservationType;
     /**
      * Plain minute counts with no lower bound; zero or negative values are stored as given.
      */
     private int reservationLimitInMinutes;
     private int checkReservationsLimitInMinutes;
     private String startMeliCode;
     /**
      * Integer rather than int. Assigning getLoadRange() to an int throws NullPointerException
      * while the field is still null.
      */
     private Integer loadRange;

    public String getVirtualSalonId() {
        return virtualSalonId;
    }

    public void setVirtualSalonId(String virtualSalonId) {
        this.virtualSalonId = virtualSalonId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public short getReservationType() {
        return reservationType;
    }

    public void setReservationType(short reservationType) {
        this.reservationType = reservationType;
    }

    public int getReservationLimitInMinutes() {
        return reservationLimitInMinutes;
    }

    public void setReservationLimitInMinutes(int reservationLimitInMinutes) {
        this.reservationLimitInMinutes = reservationLimitInMinutes;
    }

    public int getCheckReservationsLimitInMinutes() {
        return checkReservationsLimitInMinutes;
    }

    public void setCheckReservationsLimitInMinutes(int checkReservationsLimitInMinutes) {
        this.checkReservationsLimitInMinutes = checkReservationsLimitInMinutes;
    }

    public String getStartMeliCode() {
        return startMeliCode;
    }

    public void setStartMeliCode(String startMeliCode) {
        this.startMeliCode = startMeliCode;
    }

    public Integer getLoadRange() {
        return loadRange;
    }

    public void setLoadRange(Integer loadRange) {
        this.loadRange = loadRange;
    }
}
