/*
 * Holds one wallet transaction as plain fields with getters only; no setter or constructor in this
 * class fills them.
 */
package transport.shata.developers.vara.com.shata.Entity;

/**
 * One wallet transaction with the balances after it.
 */
public class AccountActivityResult {
    /**
     * Amounts are longs, so every balance and amount is a whole number. These three fields match
     * the three balances of LastAccountWithIranBarWallet.
     */
    private long availableBalance;
    private long totalBalance;
    private long totalBlock;
    private String time;
    private String description;
    private String transactionNumber;
    private String accountType;
    private long deposit;
    private long withdraw;

    public long getAvailableBalance() {
        return availableBalance;
    }

    public long getTotalBalance() {
        return totalBalance;
    }

    public long getTotalBlock() {
        return totalBlock;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getDeposit() {
        return deposit;
    }

    public long getWithdraw() {
        return withdraw;
    }
}
