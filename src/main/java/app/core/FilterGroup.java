package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another, in list order, on each pixel. Its own intensity mixes the
 * input with the result of the whole chain.
 */
public class FilterGroup extends Filter {
    private final List<Filter> filters;

    public FilterGroup(List<Filter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    @Override
    protected void prepare(int width, int height) {
        for (Filter filter : filters) {
            filter.prepare(width, height);
        }
    }

    @Override
    protected void filterPixel(float[] rgb, int x, int y, int width, int height) {
        for (Filter filter : filters) {
            filter.applyPixel(rgb, x, y, width, height);
        }
    }
}
