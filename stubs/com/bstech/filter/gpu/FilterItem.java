package com.bstech.filter.gpu;

/**
 * Stand-in for the filter library's list entry: a filter choice with its display name.
 */
public class FilterItem {
    private final String name;

    public FilterItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
