/*
 * A mutable pair of a text label and an int value; the no-argument constructor leaves label null
 * and value 0.
 */
package app.core;

public class NamedValue {
    private String label;
    private int value;

    public NamedValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public NamedValue() {
    }
}
