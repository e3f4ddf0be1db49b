package transport.shata.developers.vara.com.shata.Entity;

/**
 * A bank as GetBank lists it; a spinner shows it by its name.
 */
public class Bank {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Only the name is shown, so two banks with one name look alike.
        return name;
    }
}
