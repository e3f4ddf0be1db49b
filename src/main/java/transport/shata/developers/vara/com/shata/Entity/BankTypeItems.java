/*
 * Lists nine banks with ids 1 to 9, a lookup by id and Persian names from toString;
 * AccountMember's bankType comment uses the same numbering.
 */
package transport.shata.developers.vara.com.shata.Entity;

public enum BankTypeItems {

    /*انواع بانک*/
    Meli(1),
    Saderat(2),
    Tejarat(3),
    Melat(4),
    Saman(5),
    Refah(6),
    Ayande(7),
    Dei(8),
    Shahr(9);


    private final int id;

    BankTypeItems(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    /**
     * Checks each constant in turn; any id outside 1–9, such as 0, returns null, so callers must
     * handle null.
     */
    public static BankTypeItems getById(int id) {
        for (BankTypeItems e : values()) {
            if (e.id == id) return e;
        }
        return null;
    }

    @Override
    public String toString() {
        switch (this) {
            case Meli:
                return "ملی";
            case Saderat:
                return "صادرات";
            case Tejarat:
                return "تجارت";
            case Melat:
                return "ملت";
            case Saman:
                return "سامان";
            case Refah:
                return "رفاه";
            case Ayande:
                return "آینده";
            case Dei:
                return "دی";
            case Shahr:
                return "شهر";
        }
        // Reached only if a constant lacks a case; needed because the compiler does not treat the
        // switch as exhaustive.
        return null;
    }
}
