/*
 * Holds one load reservation: agent contact, fare, source and destination with coordinates,
 * distance, duration, dates, counters, goods type and status text. There is no logic beyond
 * getters and setters, so callers fill and read each field themselves.
 */
package transport.shata.developers.vara.com.shata.Entity;

import java.util.Date;

public class DriverLoadReserve {
    /**
     * This and the other int fields default to 0 when never set, so 0 cannot be told apart from a
     * missing value.
     */
    private int driverLoadReserveID;
    private String agentFullName;
    private String agentMobile;
    /**
     * The fare is kept as text; nothing here parses it or checks that it is a number.
     */
    private String loadFare;
    private String loadSource;
    /**
     * Coordinates are strings, with each latitude field paired with a longitude field; turning
     * them into numbers is left to the caller.
     */
    private String loadSourceLat;
    private String loadSourceLong;
    private String loadDestination;
    private String loadDestinationLat;
    private String loadDestinationLong;
    /**
     * Distance and duration are plain strings whose units and format are set by whoever fills
     * them.
     */
    private String loadDistance;
    private String loadDuration;
    /**
     * reserveDate is a string while loadDate is a Date; this class never converts one into the
     * other.
     */
    private String reserveDate;
    private String description;
    private int reserveCode;
    private int loadNumber;
    private int loadReserveNumber;
    private Date loadDate;
    /**
     * A plain int; this class fixes no unit for it.
     */
    private int draftTime;
    private String goodTypeName;
    /**
     * Ready-made status text; no numeric status code is stored beside it.
     */
    private String statusPersian;

    public int getDriverLoadReserveID() {
        return driverLoadReserveID;
    }

    public void setDriverLoadReserveID(int driverLoadReserveID) {
        this.driverLoadReserveID = driverLoadReserveID;
    }

    public String getAgentFullName() {
        return agentFullName;
    }

    public void setAgentFullName(String agentFullName) {
        this.agentFullName = agentFullName;
    }

    public String getAgentMobile() {
        return agentMobile;
    }

    public void setAgentMobile(String agentMobile) {
        this.agentMobile = agentMobile;
    }

    public String getLoadFare() {
        return loadFare;
    }

    public void setLoadFare(String loadFare) {
        this.loadFare = loadFare;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public void setLoadSource(String loadSource) {
        this.loadSource = loadSource;
    }

    public String getLoadSourceLat() {
        return loadSourceLat;
    }

    public void setLoadSourceLat(String loadSourceLat) {
        this.loadSourceLat = loadSourceLat;
    }

    public String getLoadSourceLong() {
        return loadSourceLong;
    }

    public void setLoadSourceLong(String loadSourceLong) {
        this.loadSourceLong = loadSourceLong;
    }

    public String getLoadDestination() {
        return loadDestination;
    }

    public void setLoadDestination(String loadDestination) {
        this.loadDestination = loadDestination;
    }

    public String getLoadDestinationLat() {
        return loadDestinationLat;
    }

    public void setLoadDestinationLat(String loadDestinationLat) {
        this.loadDestinationLat = loadDestinationLat;
    }

    public String getLoadDestinationLong() {
        return loadDestinationLong;
    }

    public void setLoadDestinationLong(String loadDestinationLong) {
        this.loadDestinationLong = loadDestinationLong;
    }

    public String getLoadDistance() {
        return loadDistance;
    }

    public void setLoadDistance(String loadDistance) {
        this.loadDistance = loadDistance;
    }

    public String getLoadDuration() {
        return loadDuration;
    }

    public void setLoadDuration(String loadDuration) {
        this.loadDuration = loadDuration;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getReserveCode() {
        return reserveCode;
    }

    public void setReserveCode(int reserveCode) {
        this.reserveCode = reserveCode;
    }

    public int getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(int loadNumber) {
        this.loadNumber = loadNumber;
    }

    public int getLoadReserveNumber() {
        return loadReserveNumber;
    }

    public void setLoadReserveNumber(int loadReserveNumber) {
        this.loadReserveNumber = loadReserveNumber;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * record's value.
     */
    public Date getLoadDate() {
        return loadDate;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to it show up here.
     */
    public void setLoadDate(Date loadDate) {
        this.loadDate = loadDate;
    }

    public int getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(int draftTime) {
        this.draftTime = draftTime;
    }

    public String getGoodTypeName() {
        return goodTypeName;
    }

    public void setGoodTypeName(String goodTypeName) {
        this.goodTypeName = goodTypeName;
    }

    public String getStatusPersian() {
        return statusPersian;
    }

    public void setStatusPersian(String statusPersian) {
        this.statusPersian = statusPersian;
    }
}
