/*
 * Lists the three kinds of account number with fixed ids, a lookup by id and Persian labels from
 * toString.
 */
package transport.shata.developers.vara.com.shata.Entity;

public enum  AccountTypeItems {

    /*1-شماره شبا 2-شماره حساب بانکی 3-شماره کارت */
    ShabaNumber(1),
    AccountNumber(2),
    CardNumber(3);


    private final int id;

    AccountTypeItems(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    /**
     * Linear scan over values(); any id outside 1–3, such as 4, returns null.
     */
    public static AccountTypeItems getById(int id) {
        for (AccountTypeItems e : values()) {
            if (e.id == id) return e;
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this) {
            case ShabaNumber:
                return "شماره شبا";
            case AccountNumber:
                return "شماره حساب";
            case CardNumber:
                return "شماره کارت";
        }
        // Reached only if the switch misses a constant; the compiler requires a return here.
        return null;
    }
}
