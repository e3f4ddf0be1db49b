package transport.shata.developers.vara.com.shata.Entity;

/**
 * Wraps a DriverSurvey with two preformatted date strings and a flag telling whether it was sent
 * by an admin.
 */
public class DriverSingleSurvey {
    private DriverSurvey survey;
    private String prettyDate;
    private String shamsiDate;
    private boolean isSentByAdmin;

    public DriverSurvey getSurvey() {
        return survey;
    }

    public void setSurvey(DriverSurvey survey) {
        this.survey = survey;
    }

    public String getPrettyDate() {
        return prettyDate;
    }

    public void setPrettyDate(String prettyDate) {
        this.prettyDate = prettyDate;
    }

    public String getShamsiDate() {
        return shamsiDate;
    }

    public void setShamsiDate(String shamsiDate) {
        this.shamsiDate = shamsiDate;
    }

    public boolean isSentByAdmin() {
        return isSentByAdmin;
    }

    /**
     * The parameter is sentByAdmin but it writes the isSentByAdmin field, which isSentByAdmin()
     * reads.
     */
    public void setSentByAdmin(boolean sentByAdmin) {
        isSentByAdmin = sentByAdmin;
    }
}
