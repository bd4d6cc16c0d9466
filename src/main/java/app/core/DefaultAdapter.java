package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skydoves.powermenu.MenuBaseAdapter;

/**
 * Power menu adapter that shows each String item as a line of text.
 */
public class DefaultAdapter extends MenuBaseAdapter<String> {
    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new TextView(viewGroup.getContext());
        }
        ((TextView) view).setText((String) getItem(index));
        return super.getView(index, view, viewGroup);
    }
}
