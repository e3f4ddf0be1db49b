package transport.shata.developers.vara.com.shata.Entity;

/**
 * One row of a contact list: its text, its icon and the action its name selects.
 */
public class MainButtonItem {
    private String title;
    private int icon;
    private String name;

    /**
     * name selects the action and title is only displayed, so two rows may share a title.
     */
    public MainButtonItem(String title, int icon, String name) {
        this.title = title;
        this.icon = icon;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
