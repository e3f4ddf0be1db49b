/*
 * Wallet type codes; each constant's id is separate from its position in the declaration list.
 */
package transport.shata.developers.vara.com.shata.Entity;

public enum WalletTypeItems {

    Load(1),
    /**
     * Charge has id 0 but ordinal 1, so use getValue or getById, not ordinal().
     */
    Charge(0),
    All(2);

    private final int id;

    WalletTypeItems(int id) { this.id = id; }

    public int getValue() { return id; }

    /**
     * Scans the constants linearly and returns null for an unknown id such as 5.
     */
    public static WalletTypeItems getById(int id){
        for (WalletTypeItems i : WalletTypeItems.values()){
            if (i.id == id) return i;
        }
        return null;
    }

    /**
     * Returns a fixed display label per constant; use name() to get the constant's name.
     */
    public String toString() {
        switch(this) {
            case Load: return "بارنامه";
            case Charge: return "شارژ";
            case All: return "همه";
        }
        return null;
    }

}
