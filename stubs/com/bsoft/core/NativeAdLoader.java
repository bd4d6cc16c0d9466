package com.bsoft.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;

/**
 * No-ad stand-in for the maker's native ad loader: load shows the loading layout, if one is set,
 * then on the main thread clears the container and reports onAdFailed(ERROR_CODE_NO_FILL) to the
 * listener set by then.
 */
public class NativeAdLoader {
    private final Context context;
    private final FrameLayout container;
    private final int loadingLayout;
    private AdStateListener listener;

    NativeAdLoader(Builder builder) {
        this.context = builder.context;
        this.container = builder.container;
        this.loadingLayout = builder.loadingLayout;
    }

    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (container != null && loadingLayout != 0) {
            container.removeAllViews();
            LayoutInflater.from(context).inflate(loadingLayout, container, true);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (container != null) {
                container.removeAllViews();
            }
            if (listener != null) {
                listener.onAdFailed(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Hears how a load ended. */
    public interface AdStateListener {
        void onAdLoaded();

        void onAdFailed(int errorCode);
    }

    /** The same events under the other name the callers use. */
    public interface Listener extends AdStateListener {
    }

    /** Builds a NativeAdLoader. */
    public static class Builder {
        private final Context context;
        private FrameLayout container;
        private int loadingLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        /** The ad's own layout; no ad loads, so it is never shown. */
        public Builder setLayout(int layout) {
            return this;
        }

        public Builder setLoadingLayout(int layout) {
            this.loadingLayout = layout;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
