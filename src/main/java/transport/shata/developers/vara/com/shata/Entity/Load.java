/*
 * Mutable data holder for one load record: private fields, each read and written through a plain
 * getter and setter that store the argument as given. Nothing ties fields together or checks them.
 * A reserve date can sit beside an unrelated reserve count, coordinates need not be numeric, and
 * negative counts are accepted. Until set, numeric fields read 0, boolean fields false, and String
 * and Date fields null.
 */
package transport.shata.developers.vara.com.shata.Entity;

import java.util.Date;

public class Load {

    /**
     * DateReserveLimit (a Date) and ReserveLimit (an int) are separate values; setting one leaves
     * the other as it was.
     */
    private Date DateReserveLimit;
    private boolean LoadBill;
    private int LoadID;
    private int ReserveLimit;
    private String agentFullName;
    private int agentID;
    private String agentMobile;
    private String agentName;
    private String description;
    private int draftTime;
    private String loadCarName;
    private String loadCarType;
    private Date loadDate;
    private String loadDestination;
    /**
     * Coordinates are held as Strings, so callers parse them before any distance or map math. A
     * value such as "35.7" is stored exactly as passed.
     */
    private String loadDestinationLat;
    private String loadDestinationLong;
    /**
     * Distance, duration and fare are text, not numbers. Comparing two fares as Strings orders
     * them character by character, so "900" sorts after "1000".
     */
    private String loadDistance;
    private String loadDuration;
    private String loadFare;
    /**
     * A plain int code that is not checked against any list of valid values.
     */
    private int loadFareType;
    private String loadName;
    private int loadNumber;
    private String loadPackageName;
    private int loadRange;
    private int loadReserveNumber;
    private String loadSource;
    private String loadSourceLat;
    private String loadSourceLong;
    /**
     * Status is a bare int. Any value, including negative ones, is stored as given.
     */
    private int loadStatus;
    private int loadType;
    private int packageNumber;
    private int packingTypeID;
    private boolean returnBill;

    public int getLoadID() {
        return LoadID;
    }

    /**
     * The field LoadID and the parameter loadID differ only in case, which Java treats as distinct
     * names. If the parameter were renamed to LoadID, this line would assign the parameter to
     * itself and leave the field unchanged.
     */
    public void setLoadID(int loadID) {
        LoadID = loadID;
    }

    public int getAgentID() {
        return agentID;
    }

    public void setAgentID(int agentID) {
        this.agentID = agentID;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(int loadNumber) {
        this.loadNumber = loadNumber;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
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

    public int getLoadReserveNumber() {
        return loadReserveNumber;
    }

    public void setLoadReserveNumber(int loadReserveNumber) {
        this.loadReserveNumber = loadReserveNumber;
    }

    public int getLoadRange() {
        return loadRange;
    }

    public void setLoadRange(int loadRange) {
        this.loadRange = loadRange;
    }

    /**
     * Returns the stored Date reference itself. A caller that calls setTime on it changes this
     * Load's date as well.
     */
    public Date getLoadDate() {
        return loadDate;
    }

    /**
     * Keeps the caller's Date object, so later changes the caller makes to that object show up
     * here.
     */
    public void setLoadDate(Date loadDate) {
        this.loadDate = loadDate;
    }

    public int getLoadFareType() {
        return loadFareType;
    }

    public void setLoadFareType(int loadFareType) {
        this.loadFareType = loadFareType;
    }

    public boolean isReturnBill() {
        return returnBill;
    }

    public void setReturnBill(boolean returnBill) {
        this.returnBill = returnBill;
    }

    public String getLoadName() {
        return loadName;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    public String getLoadPackageName() {
        return loadPackageName;
    }

    public void setLoadPackageName(String loadPackageName) {
        this.loadPackageName = loadPackageName;
    }

    public String getLoadCarName() {
        return loadCarName;
    }

    public void setLoadCarName(String loadCarName) {
        this.loadCarName = loadCarName;
    }

    public String getLoadCarType() {
        return loadCarType;
    }

    public void setLoadCarType(String loadCarType) {
        this.loadCarType = loadCarType;
    }

    public int getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(int draftTime) {
        this.draftTime = draftTime;
    }

    public int getPackingTypeID() {
        return packingTypeID;
    }

    public void setPackingTypeID(int packingTypeID) {
        this.packingTypeID = packingTypeID;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public boolean isLoadBill() {
        return LoadBill;
    }

    /**
     * Like setLoadID, this relies on the case difference between the field LoadBill and the
     * parameter loadBill.
     */
    public void setLoadBill(boolean loadBill) {
        LoadBill = loadBill;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentMobile() {
        return agentMobile;
    }

    public void setAgentMobile(String agentMobile) {
        this.agentMobile = agentMobile;
    }

    public String getAgentFullName() {
        return agentFullName;
    }

    public void setAgentFullName(String agentFullName) {
        this.agentFullName = agentFullName;
    }

    public int getReserveLimit() {
        return ReserveLimit;
    }

    /**
     * Sets only the int limit; DateReserveLimit is not updated from it.
     */
    public void setReserveLimit(int reserveLimit) {
        ReserveLimit = reserveLimit;
    }

    public Date getDateReserveLimit() {
        return DateReserveLimit;
    }

    /**
     * Stores the caller's Date reference as is, so later changes to that object are visible
     * through getDateReserveLimit.
     */
    public void setDateReserveLimit(Date dateReserveLimit) {
        DateReserveLimit = dateReserveLimit;
    }
}
