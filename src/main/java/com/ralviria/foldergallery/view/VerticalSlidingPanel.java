package com.ralviria.foldergallery.view;

import android.view.View;

/**
 * Holds the listener contract of a vertically sliding panel: the panel's slide offset, its three
 * resting states and its removal from the window.
 */
public final class VerticalSlidingPanel {

    private VerticalSlidingPanel() {
    }

    public interface SlidingPanelListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onViewDetached(View view);
    }
}
