/*
 * Holds one int constant, zero, for use as a default flag value.
 */
package app.base;

public class DefaultFlags {
    //  default value 0
    public static final int DEFAULT_FLAG = 0;
}
