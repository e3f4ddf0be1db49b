/*
 * Mutable data holder for a set of freighter details: each private field is exposed through one
 * public getter and one public setter that read or store it unchanged, with no checks and no links
 * between fields. Accessor names repeat the field names with their odd casing
 * (getLoadeR_LINK_TYPE, getvINCode), so renaming a field by hand also changes the method names
 * callers use. Primitive fields read as 0 or false, and String fields as null, until a setter
 * runs.
 */
package transport.shata.developers.vara.com.shata.Entity;

public class FreighterInfoFull {

    /**
     * The only long field; the numeric codes below it are int, so values beyond the int range fit
     * only here.
     */
    private long BARGIR_ID;
    private String cardNumber;
    /**
     * Bean introspection sees this flag as the property "active", through isActive and setActive,
     * and not as "isActive".
     */
    private boolean isActive;
    private String loadeR_LINK_TYPE;
    private int loadingTypeCode;
    private String loadingTypeTitle;
    private int madeYear;
    private String mobile;
    private String novE_GAVAHINAMEH;
    private int novE_NAVGAN_BARI;
    private int plaqueCityCode;
    private String plaqueCityName;
    private String plaqueNumber;
    private String plaqueSerialNumber;
    private String plaqueType;
    /**
     * Kept as raw text; nothing here parses it as a date, so callers must convert it themselves.
     */
    private String tarikH_ETEBAR_MOAYENE_FANI;
    private String vINCode;
    private String yearType;

    public long getBARGIR_ID() {
        return BARGIR_ID;
    }

    public void setBARGIR_ID(long BARGIR_ID) {
        this.BARGIR_ID = BARGIR_ID;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Assigning without "this." works because the parameter name differs from the field name.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public String getLoadeR_LINK_TYPE() {
        return loadeR_LINK_TYPE;
    }

    public void setLoadeR_LINK_TYPE(String loadeR_LINK_TYPE) {
        this.loadeR_LINK_TYPE = loadeR_LINK_TYPE;
    }

    public int getLoadingTypeCode() {
        return loadingTypeCode;
    }

    public void setLoadingTypeCode(int loadingTypeCode) {
        this.loadingTypeCode = loadingTypeCode;
    }

    public String getLoadingTypeTitle() {
        return loadingTypeTitle;
    }

    public void setLoadingTypeTitle(String loadingTypeTitle) {
        this.loadingTypeTitle = loadingTypeTitle;
    }

    public int getMadeYear() {
        return madeYear;
    }

    public void setMadeYear(int madeYear) {
        this.madeYear = madeYear;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNovE_GAVAHINAMEH() {
        return novE_GAVAHINAMEH;
    }

    public void setNovE_GAVAHINAMEH(String novE_GAVAHINAMEH) {
        this.novE_GAVAHINAMEH = novE_GAVAHINAMEH;
    }

    public int getNovE_NAVGAN_BARI() {
        return novE_NAVGAN_BARI;
    }

    public void setNovE_NAVGAN_BARI(int novE_NAVGAN_BARI) {
        this.novE_NAVGAN_BARI = novE_NAVGAN_BARI;
    }

    public int getPlaqueCityCode() {
        return plaqueCityCode;
    }

    public void setPlaqueCityCode(int plaqueCityCode) {
        this.plaqueCityCode = plaqueCityCode;
    }

    public String getPlaqueCityName() {
        return plaqueCityName;
    }

    public void setPlaqueCityName(String plaqueCityName) {
        this.plaqueCityName = plaqueCityName;
    }

    public String getPlaqueNumber() {
        return plaqueNumber;
    }

    public void setPlaqueNumber(String plaqueNumber) {
        this.plaqueNumber = plaqueNumber;
    }

    public String getPlaqueSerialNumber() {
        return plaqueSerialNumber;
    }

    public void setPlaqueSerialNumber(String plaqueSerialNumber) {
        this.plaqueSerialNumber = plaqueSerialNumber;
    }

    public String getPlaqueType() {
        return plaqueType;
    }

    public void setPlaqueType(String plaqueType) {
        this.plaqueType = plaqueType;
    }

    public String getTarikH_ETEBAR_MOAYENE_FANI() {
        return tarikH_ETEBAR_MOAYENE_FANI;
    }

    public void setTarikH_ETEBAR_MOAYENE_FANI(String tarikH_ETEBAR_MOAYENE_FANI) {
        this.tarikH_ETEBAR_MOAYENE_FANI = tarikH_ETEBAR_MOAYENE_FANI;
    }

    public String getvINCode() {
        return vINCode;
    }

    public void setvINCode(String vINCode) {
        this.vINCode = vINCode;
    }

    public String getYearType() {
        return yearType;
    }

    public void setYearType(String yearType) {
        this.yearType = yearType;
    }
}
