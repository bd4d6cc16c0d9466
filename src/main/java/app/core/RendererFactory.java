/*
 * Builds the ordered list of ExoPlayer renderers for a player. The list holds a MediaCodec audio
 * renderer and a MediaCodec video renderer, each followed by any extra renderer classes named in
 * RendererRegistry, then a text renderer and a metadata renderer. The constructor stores the
 * listeners and the handler whose looper delivers the text and metadata output. The setters for
 * the DRM manager, dropped-frame threshold and joining time take effect only if called before
 * buildRenderers, because it reads the fields at that moment. Each build method is protected, so a
 * subclass can replace one group.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class RendererFactory {
    @androidx.annotation.NonNull
    protected Context context;
    @androidx.annotation.NonNull
    protected Handler eventHandler;
    @androidx.annotation.NonNull
    protected EventListener eventListener;
    @androidx.annotation.NonNull
    protected MetadataOutput metadataOutput;
    @androidx.annotation.NonNull
    protected AudioRendererEventListener audioListener;
    @androidx.annotation.NonNull
    protected VideoRendererEventListener videoListener;
    @androidx.annotation.Nullable
    protected DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    /**
     * Passed to the video renderers as the number of dropped frames after which videoListener is
     * told.
     */
    protected int maxDroppedFrames = 50;
    /**
     * Joining time in milliseconds, handed to the built-in and any registered video renderers.
     */
    protected int allowedJoiningTimeMs = 5000;

    public RendererFactory(
            @androidx.annotation.NonNull Context context,
            @androidx.annotation.NonNull Handler eventHandler,
            @androidx.annotation.NonNull EventListener eventListener,
            @androidx.annotation.NonNull MetadataOutput metadataOutput,
            @androidx.annotation.NonNull AudioRendererEventListener audioListener,
            @androidx.annotation.NonNull VideoRendererEventListener videoListener) {

        this.context = context;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.metadataOutput = metadataOutput;
        this.audioListener = audioListener;
        this.videoListener = videoListener;
    }

    public void setMaxDroppedFrames(int maxDroppedFrames) {
        this.maxDroppedFrames = maxDroppedFrames;
    }

    public void setAllowedJoiningTimeMs(int allowedJoiningTimeMs) {
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
    }

    public void setDrmSessionManager(@androidx.annotation.Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
    }

    /**
     * Joins the groups in a fixed order: audio, video, text, then metadata. Each renderer's
     * position in this list is its index inside the player.
     */
    @androidx.annotation.NonNull
    public List<Renderer> buildRenderers() {
        List<Renderer> rendererBuilder = new ArrayList<Renderer>();
        rendererBuilder.addAll(buildAudioRenderers());
        rendererBuilder.addAll(buildVideoRenderers());
        rendererBuilder.addAll(buildOtherRenderers());
        rendererBuilder.addAll(buildMetadataRenderers());

        return rendererBuilder;
    }

    @androidx.annotation.NonNull
    protected List<Renderer> buildAudioRenderers() {
        List<Renderer> audioRenderers = new ArrayList<Renderer>();
        audioRenderers.add(new MediaCodecAudioRenderer(context,
                MediaCodecSelector.DEFAULT, drmSessionManager, true, eventHandler, audioListener, AudioCapabilities.getCapabilities(context)));

        // Registered names are loaded by reflection and need a public constructor taking (Handler,
        // AudioRendererEventListener). A class that is missing, has no such constructor, or is not
        // a Renderer is skipped silently by the empty catch.
        List<String> audioClassNames = RendererRegistry.Data.registeredRendererClasses.get(RendererRegistry.RendererType.AUDIO);
        if (audioClassNames != null){
            for(String audioName : audioClassNames){
                try {
                    Class reflectionClass = Class.forName(audioName);
                    Renderer render = (Renderer)reflectionClass.getConstructor(new Class[] {Handler.class, AudioRendererEventListener.class}).newInstance(eventHandler, audioListener);
                    audioRenderers.add(render);

                } catch (Exception e) {}
            }
        }

        return audioRenderers;
    }

    @androidx.annotation.NonNull
    protected List<Renderer> buildVideoRenderers() {
        List<Renderer> videoRenderers = new ArrayList<Renderer>();
        // The boolean arguments here and in the audio renderer are ExoPlayer's
        // playClearSamplesWithoutKeys flag: false for video and true for audio.
        videoRenderers.add(new MediaCodecVideoRenderer(context,
                MediaCodecSelector.DEFAULT,allowedJoiningTimeMs, drmSessionManager,false, eventHandler, videoListener, maxDroppedFrames));
        List<String> videoClassNames = RendererRegistry.Data.registeredRendererClasses.get(RendererRegistry.RendererType.VIDEO);
        if (videoClassNames != null){
            for(String videoName : videoClassNames){
                try {
                    Class reflectionClass = Class.forName(videoName);
                    // Extra video renderers need a (boolean, long, Handler,
                    // VideoRendererEventListener, int) constructor; reflection widens the int
                    // joining time to long. Any failure drops that class silently.
                    Renderer render = (Renderer)reflectionClass.getConstructor(new Class[]
                            { boolean.class, long.class, Handler.class, VideoRendererEventListener.class, int.class}).newInstance(true, allowedJoiningTimeMs, eventHandler, videoListener, maxDroppedFrames);
                    videoRenderers.add(render);
                } catch (Exception e) {}
            }
        }

        return videoRenderers;
    }

    @androidx.annotation.NonNull
    protected List<Renderer> buildOtherRenderers() {
        List<Renderer> otherRenderers = new ArrayList<Renderer>();
        // The text renderer reports to eventListener on the event handler's looper thread.
        otherRenderers.add(new TextOutputRenderer(eventListener, eventHandler.getLooper()));
        return  otherRenderers;
    }

    @androidx.annotation.NonNull
    protected List<Renderer> buildMetadataRenderers() {
        List<Renderer> metadataRenderers = new ArrayList<Renderer>();
        metadataRenderers.add(new MetadataRenderer(metadataOutput, eventHandler.getLooper(), MetadataDecoderFactory.DEFAULT));
        return  metadataRenderers;
    }


}
