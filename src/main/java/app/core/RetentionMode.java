/*
 * Enum of three retention levels, declared in the order SOURCE, BINARY, RUNTIME.
 */
package app.core;

public enum RetentionMode {
    SOURCE, BINARY, RUNTIME
}
