/*
 * Wraps a SurfaceTexture built on a given GL texture name so a frame producer's output can be
 * sampled as an external OES texture. The constructor registers the wrapper as the texture's frame
 * listener, and each frame notice is passed on to at most one listener set later through
 * setFrameAvailableListener. Latching a frame, reading its transform and releasing all go straight
 * to the wrapped texture.
 */
package com.ralviria.foldergallery.custom.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

public class ExternalTexture implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private SurfaceTexture surfaceTexture;

    public ExternalTexture(int textureId) {
        this.surfaceTexture = new SurfaceTexture(textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
    }

    public void updateTexImage() {
        this.surfaceTexture.updateTexImage();
    }

    public void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener) {
        this.frameListener = onFrameAvailableListener;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Read once so the null check and the call use the same listener.
        SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = this.frameListener;
        if (onFrameAvailableListener != null) {
            onFrameAvailableListener.onFrameAvailable(this.surfaceTexture);
        }
    }

    public void release() {
        this.surfaceTexture.release();
    }

    public void getTransformMatrix(float[] matrix) {
        this.surfaceTexture.getTransformMatrix(matrix);
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
