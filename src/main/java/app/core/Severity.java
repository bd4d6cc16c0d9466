/*
 * Three levels: WARNING, ERROR and HIDDEN, in declaration order.
 */
package app.core;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN
}
