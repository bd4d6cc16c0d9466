package com.bstech.filter.gpu;

/**
 * Stand-in for the filter library's item source: a numbered list of filter items.
 */
public interface FilterSource {
    int getCount();

    FilterItem getItem(int index);
}
