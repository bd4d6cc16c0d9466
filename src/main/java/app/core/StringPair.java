/*
 * Mutable holder for two strings, exposed both as public fields and through getters and setters.
 * The no-argument constructor leaves both strings null.
 */
package app.core;

public class StringPair {
    public String first;
    public String second;

    public StringPair() {
    }

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
