package base.frame.app.page.report;

/**
 * Holds the one reporter page errors go to; none is set by default.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    private Reporter reporter;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public interface Reporter {
        void report(String json);
    }
}
