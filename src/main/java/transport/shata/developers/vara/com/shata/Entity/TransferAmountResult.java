package transport.shata.developers.vara.com.shata.Entity;

/**
 * The answer of a Sheba inquiry; sent back field by field, with its description, as the
 * transfer request.
 */
public class TransferAmountResult {
    private String message;
    private String destinationFirstname;
    private String destinationLastname;
    private String destinationNumber;
    private long amount;
    /**
     * karmozd is held apart from amount.
     */
    private long karmozd;
    private String description;

    public String getMessage() {
        return message;
    }

    public String getDestinationFirstname() {
        return destinationFirstname;
    }

    public String getDestinationLastname() {
        return destinationLastname;
    }

    public String getDestinationNumber() {
        return destinationNumber;
    }

    public long getAmount() {
        return amount;
    }

    public long getKarmozd() {
        return karmozd;
    }

    /**
     * This is the only setter: description is the one field filled locally before the object goes
     * back as the transfer request.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
