package app.core;

import android.graphics.Typeface;

/**
 * Edits of the selected sticker that a text-sticker panel asks the editor for: text style and
 * content, alignment, small moves, turns and scaling, and opening or closing the text editor.
 */
public interface StickerEditListener {
    void setTextColor(int color);

    void setTextSize(int size);

    void setTextSpacing(int spacing);

    void setTextFont(Typeface font);

    void setTextContent(String content);

    void alignTextLeft();

    void alignTextCenter();

    void alignTextRight();

    void nudgeStickerUp(int value);

    void nudgeStickerDown(int value);

    void nudgeStickerLeft(int value);

    void nudgeStickerRight(int value);

    void nudgeStickerClockwise(int value);

    void nudgeStickerCounterClockwise(int value);

    void scaleUpSticker(int value);

    void scaleDownSticker(int value);

    void fitTextToSticker(int defaultTextSize);

    void openTextInput();

    void popTextEditor();

    void closeTextEditor();
}
