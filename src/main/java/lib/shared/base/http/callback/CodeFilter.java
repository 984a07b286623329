package lib.shared.base.http.callback;

/**
 * Told about each failure code.
 */
public interface CodeFilter {
    boolean postFilter(String code);
}
