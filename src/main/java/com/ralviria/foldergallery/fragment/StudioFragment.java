/*
 * Hosts a studio screen with a toolbar and two tabbed pages: a video list at position 0 and a
 * photo gallery at position 1, shown in a ViewPager. The child pages report selection changes back
 * through the listener callbacks, and updateSelectionMode then swaps the toolbar between a search
 * menu group and a selection menu group showing the count. Toolbar actions and search text reach
 * the pages by looking each one up through the adapter's instantiateItem. Select-all and delete
 * act only on the page at currentTabPosition. initViews must run first, because it assigns the
 * toolbar, menu, search view and pager that every later call uses.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bsoft.core.BannerAd;
import com.google.android.material.tabs.TabLayout;
import com.ralviria.foldergallery.model.VideoItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.PhotoGalleryFragment;
import app.core.SettingsHelper;
import app.core.VideoListFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class StudioFragment extends BaseFragment implements VideoListFragment.SelectionListener, PhotoGalleryFragment.SelectionListener {
    private SearchView searchView;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private Menu menu;
    /**
     * Index of the last selected tab, 0 for videos and 1 for photos as the adapter builds them;
     * selectAll, confirmDelete and the delete message use it to pick one page.
     */
    private int   currentTabPosition = 0;
    /**
     * Kept in step with the search field's focus so that the back icon can clear focus first
     * instead of leaving the screen.
     */
    private boolean searchFocused  = false;


    public StudioFragment() { }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read from it here.
     */
    public static StudioFragment newInstance() {
        Bundle args = new Bundle();
        StudioFragment fragment = new StudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio, container, false);
    }

    /**
     * setupToolbar runs first because it assigns menu and toolbar, which updateSelectionMode needs
     * when it is first called there.
     */
    @Override
    public void initViews() {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupToolbar();

        // Stores the saved sort order and direction in VideoItem's static fields before the pager
        // and its pages are built.
        VideoItem.sortOrder = SettingsHelper.getSortOrder(requireContext());
        VideoItem.sortDirection = SettingsHelper.getSortDirection(requireContext());

        BannerAd.create(requireActivity(), (FrameLayout) findViewById(R.id.layout_ad_banner))
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
        // This fragment is passed as both the video and the photo selection listener, so callbacks
        // from either page land in the same methods.
        StudioPagerAdapter adapter = new StudioPagerAdapter(getChildFragmentManager(), this, this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs only exist after setupWithViewPager, and indexes 0 and 1 match the adapter's
        // fixed count of two.
        tabLayout.getTabAt(0).setText(getString(R.string.video));
        tabLayout.getTabAt(1).setText(getString(R.string.photo));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                currentTabPosition = tab.getPosition();
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) { }
            // Reselecting a tab resets the toolbar and clears the selection on that tab's page
            // only; the loop skips every other index.
            @Override public void onTabReselected(TabLayout.Tab tab) {
                updateSelectionMode(0);

                androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
                if (pagerAdapter == null) return;

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // FragmentPagerAdapter's instantiateItem returns the fragment the
                    // FragmentManager already holds for that position, or builds one through
                    // getItem. Pages that are not added are skipped.
                    Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
                    if (!f.isAdded()) continue;

                    if (tab.getPosition() != i) continue;

                    if (f instanceof VideoListFragment) {
                        ((VideoListFragment) f).exitSelectionMode();
                    } else if (f instanceof PhotoGalleryFragment) {
                        ((PhotoGalleryFragment) f).clearSelection();
                    }
                    break;
                }
            }
        });

        // A limit of 1 with only two pages keeps both pages alive, so search text and selection
        // clearing can reach the page that is off screen.
        viewPager.setOffscreenPageLimit(1);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // When the search field has focus, the first back press only drops that focus. Otherwise
        // it goes through popBackStackSafely, which may consume the press to clear a selection.
        toolbar.setNavigationOnClickListener(v -> {
            if (searchFocused && searchView != null) {
                searchView.clearFocus();
            } else {
                popBackStackSafely();
            }
        });

        toolbar.inflateMenu(R.menu.menu_studio);
        menu = toolbar.getMenu();
        // Starts in the non-selection state, with the search group visible and the studio title
        // shown.
        updateSelectionMode(0);

        // A search click is consumed so the item only expands its action view. Select-all and
        // delete act, then fall through to return false.
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_select_all:
                    selectAll();
                    break;
                case R.id.action_delete_all:
                    confirmDelete();
                    break;
                case R.id.action_search:
                    return true;
                default:
            }
            return false;
        });

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The focus listener feeds searchFocused for the back-icon handler.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> searchFocused = hasFocus);
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(R.drawable.ic_search);

        // Both typing and submitting call applyQuery, so the pages filter on each keystroke.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                applyQuery(query);
                return true;
            }
            @Override public boolean onQueryTextChange(String newText) {
                applyQuery(newText);
                return true;
            }
        });
        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field.
        searchView.setOnCloseListener(() -> false);
    }

    /**
     * Sends the query to every added page, not just the current tab. The video page receives it
     * through setSectionQuery and the photo page through setGroupTag.
     */
    private void applyQuery(String query) {
        androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
            if (!f.isAdded()) continue;
            if (f instanceof VideoListFragment) {
                ((VideoListFragment) f).setSectionQuery(query);
            } else if (f instanceof PhotoGalleryFragment) {
                ((PhotoGalleryFragment) f).setGroupTag(query);
            }
        }
    }

    @Override public void onReset()        { }
    /**
     * Always reports false, whatever the pages' selection state.
     */
    @Override public boolean isSelectionMode() {
        return false;
    }

    @Override
    public void onSelectionStarted() {
        if (searchView != null) searchView.clearFocus();
    }

    /**
     * The count drives the toolbar. For example, a count of 3 shows the selection group and the
     * title "3", while 0 restores search.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        if (searchView != null) searchView.clearFocus();
        updateSelectionMode(count);
    }

    /**
     * Only the page whose index equals currentTabPosition is acted on. For example, with position
     * 1 only i=1 is processed and PhotoGalleryFragment.refreshSelection runs.
     */
    private void selectAll() {
        androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != currentTabPosition) continue;
            Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
            if (!f.isAdded()) continue;
            if (f instanceof VideoListFragment) {
                ((VideoListFragment) f).updateSelectionCount();
            } else if (f instanceof PhotoGalleryFragment) {
                ((PhotoGalleryFragment) f).refreshSelection();
            }
            break;
        }
    }

    private void confirmDelete() {
        // Tab 0 gets the video message, and any other position gets the image message.
        int messageId = (currentTabPosition == 0)
                ? R.string.confirm_delete_videos
                : R.string.confirm_delete_images;

        new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.delete)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        if (i != currentTabPosition) continue;
                        Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
                        if (!f.isAdded()) continue;
                        if (f instanceof VideoListFragment) {
                            ((VideoListFragment) f).deleteSelected();
                        } else if (f instanceof PhotoGalleryFragment) {
                            ((PhotoGalleryFragment) f).deleteSelected();
                        }
                        break;
                    }
                    // Resets the toolbar after the delete, whether or not a matching added page
                    // was found.
                    updateSelectionMode(0);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Lets callers outside this class drop the search field's focus.
     */
    public void clearSearchFocus() {
        if (searchView != null) searchView.clearFocus();
    }

    /**
     * Clears the selection on every added page. If any page had a selection, the back press is
     * consumed and the toolbar is reset once; the handled flag stops a second reset. For example,
     * a video selection with an empty photo page resets the toolbar and does not pop. With no
     * selection anywhere, BaseFragment's pop runs.
     */
    @Override
    public void popBackStackSafely() {
        androidx.viewpager.widget.PagerAdapter pagerAdapter = viewPager.getAdapter();
        boolean handled = false;
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
                if (!f.isAdded()) continue;
                if (f instanceof VideoListFragment) {
                    VideoListFragment vf = (VideoListFragment) f;
                    if (vf.hasSelection() && !handled) {
                        updateSelectionMode(0);
                        handled = true;
                    }
                    vf.exitSelectionMode();
                } else if (f instanceof PhotoGalleryFragment) {
                    PhotoGalleryFragment pf = (PhotoGalleryFragment) f;
                    if (pf.hasSelection() && !handled) {
                        updateSelectionMode(0);
                        handled = true;
                    }
                    pf.clearSelection();
                }
            }
        }
        if (!handled) {
            super.popBackStackSafely();
        }
    }

    /**
     * Any count above zero shows the selection group with the count as the title. Zero or a
     * negative count restores the search group and the studio title.
     */
    private void updateSelectionMode(int count) {
        if (count > 0) {
            menu.setGroupVisible(R.id.group_search, false);
            menu.setGroupVisible(R.id.group_select, true);
            toolbar.setTitle(String.valueOf(count));
        } else {
            menu.setGroupVisible(R.id.group_select, false);
            menu.setGroupVisible(R.id.group_search, true);
            toolbar.setTitle(R.string.studio);
        }
    }


    /**
     * Fixed two-page adapter that attaches the matching selection listener to each page as it is
     * created.
     */
    public class StudioPagerAdapter extends FragmentPagerAdapter {
        private VideoListFragment.SelectionListener videoCallback;
        private PhotoGalleryFragment.SelectionListener photoCallback;

        public StudioPagerAdapter(FragmentManager fm,
                                  VideoListFragment.SelectionListener vCb,
                                  PhotoGalleryFragment.SelectionListener pCb) {
            super(fm);
            this.videoCallback = vCb;
            this.photoCallback = pCb;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 is the video page. Its listener lets selection counts reach
                    // onSelectionCountChanged.
                    VideoListFragment frag = VideoListFragment.newInstance(0);
                    frag.setListener(videoCallback);
                    return frag;
                case 1:
                    PhotoGalleryFragment pf = PhotoGalleryFragment.newInstance(1);
                    pf.setSelectionListener(photoCallback);
                    return pf;
            }
            // getCount returns 2, so the pager only asks for positions 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
