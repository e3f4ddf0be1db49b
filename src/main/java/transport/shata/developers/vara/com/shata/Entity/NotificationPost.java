/*
 * Holds three Strings (app id, contents, headings) for a notification. Each is null until set and
 * is stored by its setter without trimming or checks.
 */
package transport.shata.developers.vara.com.shata.Entity;

public class NotificationPost {

    private String app_id;
    private String contents;
    private String headings;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getHeadings() {
        return headings;
    }

    public void setHeadings(String headings) {
        this.headings = headings;
    }

}
