/*
 * Holds one message: two int ids, a subject, a date, comment text and a boolean status that
 * defaults to false.
 */
package transport.shata.developers.vara.com.shata.Entity;

import java.util.Date;

public class DriverMessage {
    /**
     * The fields start with capitals, so the setters assign them without "this." because the
     * parameter names differ in case.
     */
    private int DriverMessageID;
    private int DriverSurveyID;
    private String Subject;
    private Date MessageDate;
    private String Comment;
    private boolean status;

    public int getDriverMessageID() {
        return DriverMessageID;
    }

    public void setDriverMessageID(int driverMessageID) {
        DriverMessageID = driverMessageID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getMessageDate() {
        return MessageDate;
    }

    public void setMessageDate(Date messageDate) {
        MessageDate = messageDate;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getDriverSurveyID() {
            return DriverSurveyID;
        }

    public void setDriverSurveyID(int driverSurveyID) {
            DriverSurveyID = driverSurveyID;
        }
}
