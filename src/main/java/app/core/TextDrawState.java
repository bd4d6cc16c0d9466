/*
 * Mutable holder for a Bitmap, a Matrix, a TextPaint, an optional Shader and an int flags field.
 * The constructor sets the first three, while shader stays null and flags stays 0 until their
 * setters run. The getters return the stored references, so changing a returned Matrix or
 * TextPaint changes this state too.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;

public class TextDrawState {
    private Shader shader;
    private int flags;
    private Bitmap bitmap;
    private Matrix matrix;
    private TextPaint paint;

    public TextDrawState(Bitmap bitmap, Matrix matrix, TextPaint paint) {
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.paint = paint;
    }

    public int getFlags() {
        return this.flags;
    }

    public TextPaint getPaint() {
        return this.paint;
    }

    public Shader getShader() {
        return this.shader;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setPaint(TextPaint paint) {
        this.paint = paint;
    }
}
