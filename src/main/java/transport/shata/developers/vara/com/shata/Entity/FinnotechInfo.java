package transport.shata.developers.vara.com.shata.Entity;

/**
 * A source account of the transfer service; a spinner shows it by its description.
 */
public class FinnotechInfo {
    private String id;
    private String className;
    private String desc;

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    /**
     * This is the only setter, so desc can be changed after parsing. Doing so changes the spinner
     * label.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
