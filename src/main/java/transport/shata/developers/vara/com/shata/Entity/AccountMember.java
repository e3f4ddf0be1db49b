/*
 * Holds one bank account record tied to an owner id, with getters and setters that only read and
 * write fields, plus a toString that builds the display text from the bank name and account
 * number.
 */
package transport.shata.developers.vara.com.shata.Entity;

public class AccountMember {
    /**
     * The ids mix types (String, Integer, Long). The boxed ones stay null until set, unlike int
     * bankType and boolean isMain, which default to 0 and false.
     */
    private String accountMemberId;
    private Integer driverId;
    private Integer agentId;
    private Long customerId;
    private String productOwnerId;
    private String virtualSalonId;
    private String accountNumber;
    private String cardNumber;//شماره کارت
    private String shabaNumber;
    private String sahebHesab;//صاحب حساب
    private String sahebHesabMeliCode;//کد ملی صاحب حساب
    private String bankName;
    private boolean isMain;
    /**
     * The codes listed match the ids of BankTypeItems, whose getById turns one into a constant; 0,
     * the default, matches none of them.
     */
    private int bankType;//نوع بانک (1-ملی 2-صادرات 3-تجارت 4-ملت 5-سامان 6-رفاه 7-آینده 8-دی 9-شهر)

    public String getAccountMemberId() {
        return accountMemberId;
    }

    public void setAccountMemberId(String accountMemberId) {
        this.accountMemberId = accountMemberId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getProductOwnerId() {
        return productOwnerId;
    }

    public void setProductOwnerId(String productOwnerId) {
        this.productOwnerId = productOwnerId;
    }

    public String getVirtualSalonId() {
        return virtualSalonId;
    }

    public void setVirtualSalonId(String virtualSalonId) {
        this.virtualSalonId = virtualSalonId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getBankType() {
        return bankType;
    }

    public void setBankType(int bankType) {
        this.bankType = bankType;
    }

    @Override
    public String toString() {
        // With bankType > 0 it returns "بانک " + bankName, then " \r\n ", then the account number:
        // bankType 4, bankName "ملت", accountNumber "123" give "بانک ملت \r\n 123". Otherwise only
        // the account number is returned, and a null one prints as "null". bankName is not derived
        // from bankType and must be set on its own.
        if (this.bankType > 0)
            return String.format("%s \r\n %s", "بانک "+this.bankName, this.accountNumber);
        else
            return String.format("%s", this.accountNumber);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getShabaNumber() {
        return shabaNumber;
    }

    public void setShabaNumber(String shabaNumber) {
        this.shabaNumber = shabaNumber;
    }

    public String getSahebHesab() {
        return sahebHesab;
    }

    public void setSahebHesab(String sahebHesab) {
        this.sahebHesab = sahebHesab;
    }

    public String getSahebHesabMeliCode() {
        return sahebHesabMeliCode;
    }

    public void setSahebHesabMeliCode(String sahebHesabMeliCode) {
        this.sahebHesabMeliCode = sahebHesabMeliCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean isMain() {
        return isMain;
    }

    /**
     * Writes the isMain field; the getter isMain() follows the naming style for boolean
     * properties.
     */
    public void setMain(boolean main) {
        isMain = main;
    }
}
