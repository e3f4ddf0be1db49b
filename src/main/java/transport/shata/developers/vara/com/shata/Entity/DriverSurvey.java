package transport.shata.developers.vara.com.shata.Entity;

/**
 * A support ticket, as DriverSingleSurvey holds it.
 */
public class DriverSurvey {
}
