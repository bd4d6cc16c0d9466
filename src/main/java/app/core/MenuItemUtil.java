package app.core;

import android.view.MenuItem;
import android.view.View;

/**
 * The action view (such as a SearchView) of a menu item.
 */
public class MenuItemUtil {
    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
