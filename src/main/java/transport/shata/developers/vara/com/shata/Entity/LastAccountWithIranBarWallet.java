/*
 * Carries three wallet balances as whole-number longs, read through getters; nothing in this class
 * sets them.
 */
package transport.shata.developers.vara.com.shata.Entity;

/**
 * The balances of one wallet.
 */
public class LastAccountWithIranBarWallet {
    private long availableBalance;
    private long totalBalance;
    private long totalBlock;

    public long getAvailableBalance() {
        return availableBalance;
    }

    public long getTotalBalance() {
        return totalBalance;
    }

    public long getTotalBlock() {
        return totalBlock;
    }
}
