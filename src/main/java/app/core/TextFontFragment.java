/*
 * When initViews runs it adds one sample row per entry in FONTS, each drawn in its own typeface.
 * Tapping a sample hands that same Typeface to the listener given to newInstance.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.foldergallery.fragment.BaseFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Font panel of the text menu: a row of font samples; a tap hands that font to the listener.
 */
public class TextFontFragment extends BaseFragment {

    public interface TextFontListener {
        void setFont(Typeface typeface);
    }

    /**
     * Six faces in display order; the last two are made by combining a family with a style, and
     * the rest are the platform's built-in faces.
     */
    private static final Typeface[] FONTS = {
            Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE,
            Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC), Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)};

    private TextFontListener listener;

    /**
     * The listener is held only in a field, not in arguments, so a fragment recreated by the
     * system has none, and the null check then makes taps do nothing.
     */
    public static TextFontFragment newInstance(TextFontListener listener) {
        TextFontFragment fragment = new TextFontFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_font_mv, container, false);
    }

    @Override
    public void initViews() {
        // Samples are inflated with attachToRoot false, so they take their layout params from
        // fontList, and are then added by hand at the end of each pass of the loop.
        LinearLayout fontList = (LinearLayout) findViewById2(R.id.font_list);
        for (final Typeface font : FONTS) {
            TextView sample = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_font_mv, fontList, false);
            sample.setTypeface(font);
            sample.setOnClickListener(v -> {
                if (listener != null) {
                    listener.setFont(font);
                }
            });
            fontList.addView(sample);
        }
    }
}
