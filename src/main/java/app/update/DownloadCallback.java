/*
 * Callback contract for the stages of a download: start, progress, success, failure and cancel.
 * None of the methods takes arguments.
 */
package app.update;

public interface DownloadCallback {
    void onStart();
    void onProgress();
    void onSuccess();
    void onFailure();
    void onCancel();
}
