/*
 * Switches a child container between a TextSettingFragment and a TextFontFragment, and has four
 * buttons that act on the CollageView found in the activity by id. newInstance stores the id and
 * three listeners in plain fields, and initViews and onClick read them. The style tab is shown
 * first. The edit button passes the view's current item to CollageMenuListener. The done button
 * calls applyChanges on the view and then pops the menu.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralviria.foldergallery.edit.photo.make.custom.text.CollageItem;
import com.ralviria.foldergallery.edit.photo.make.custom.text.CollageView;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Text menu of the photo editor, acting on the selected text of the CollageView whose id it is
 * given: a style tab (TextSettingFragment: colour, pattern, size, padding), a font tab
 * (TextFontFragment), edit (asks the listener to edit the text) and done (ends the edit and
 * closes the menu).
 */
public class CollageMenuFragment extends BaseFragment implements View.OnClickListener {

    public interface CollageMenuListener {
        void onTextEditRequested(CollageItem item);
    }

    private int collageViewId;
    private CollageMenuListener menuListener;
    private TextSettingFragment.TextSettingListener styleListener;
    private TextFontFragment.TextFontListener fontListener;

    /**
     * Use this factory rather than the constructor, because the fields it sets are the only source
     * of the id and listeners that initViews and onClick read.
     */
    public static CollageMenuFragment newInstance(int collageViewId, CollageMenuListener menuListener,
                                                  TextSettingFragment.TextSettingListener styleListener,
                                                  TextFontFragment.TextFontListener fontListener) {
        CollageMenuFragment fragment = new CollageMenuFragment();
        fragment.collageViewId = collageViewId;
        fragment.menuListener = menuListener;
        fragment.styleListener = styleListener;
        fragment.fontListener = fontListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collage_menu_mv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listeners and collage view id live only in memory: a recreated menu closes itself.
        if (savedInstanceState != null && menuListener == null) {
            popBackStackSafely();
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        findViewById2(R.id.btn_text_style).setOnClickListener(this);
        findViewById2(R.id.btn_text_font).setOnClickListener(this);
        findViewById2(R.id.btn_text_edit).setOnClickListener(this);
        findViewById2(R.id.btn_text_done).setOnClickListener(this);
        // Each call creates a new style tab, which replaces whatever the container holds, so the
        // menu always opens on the style tab.
        showTab(TextSettingFragment.newInstance(styleListener));
    }

    private void showTab(Fragment tab) {
        // replace keeps a single tab in the container. commitAllowingStateLoss lets a tap after
        // state saving switch tabs without an IllegalStateException, though that switch is not
        // kept if state is later restored.
        getChildFragmentManager().beginTransaction().replace(R.id.container_text_menu, tab).commitAllowingStateLoss();
    }

    private CollageView getCollageView() {
        // The view is looked up on every call instead of being cached. requireActivity throws when
        // the fragment is not attached, and findViewById returns null when no view has this id.
        return requireActivity().findViewById(collageViewId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_style:
                showTab(TextSettingFragment.newInstance(styleListener));
                break;
            case R.id.btn_text_font:
                showTab(TextFontFragment.newInstance(fontListener));
                break;
            case R.id.btn_text_edit:
                // A tap on edit needs both a listener and a selected item. Without either, it does
                // nothing.
                if (menuListener != null && getCollageView().getCurrentItem() != null) {
                    menuListener.onTextEditRequested(getCollageView().getCurrentItem());
                }
                break;
            case R.id.btn_text_done:
                // Unlike edit, done does not check for a current item: it always calls
                // applyChanges and then closes the menu.
                getCollageView().applyChanges();
                popBackStackSafely();
                break;
        }
    }
}
