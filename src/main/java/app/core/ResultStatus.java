/*
 * Package-private enum of four states: Ready, NotReady, Done and Failed.
 */
package app.core;

enum ResultStatus {
    Ready,
    NotReady,
    Done,
    Failed
}
