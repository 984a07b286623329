/*
 * String constants that name three container events: back press, view appear and view disappear.
 */
package app.web;

public class H5EventNames {
    public static final String EVENT_BACK_PRESS = "backpress";
    public static final String EVENT_VIEW_APPEAR = "viewappear";
    public static final String EVENT_VIEW_DISAPPEAR = "viewdisappear";
}
