/*
 * Contract for a component that can take one back-navigation step through goBack.
 */
package app.web;

public interface BackNavigable {
    void goBack();
}
