/*
 * Media helpers built on Android's MediaCodec APIs. They pick a bitrate from a fixed table, find
 * an encoder for a MIME type, derive bitrate levels from the AVC encoder, select an audio or video
 * track, and join one file's video with another file's audio through MediaMuxer. They also stretch
 * a byte array. muxVideoAndAudio relies on selectTrack, the bitrate helpers share the MEGA unit,
 * and the rest stand alone.
 */
package app.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecUtils {

    private static final String TAG = "MediaCodecUtils";

    // one megabit per second, the unit for the bitrate levels
    private static final int MEGA = 1 * 1000000;

    // max bit rate cap (in MEGA units) in case the device reports a higher bitrate than we can handle
    private static final int MAX_CAP = 80;

    // bit rates selectable by level
    public static int[] BITRATE_TABLE = {4 * MEGA, 6 * MEGA, 8 * MEGA, 10 * MEGA, 16 * MEGA,
            20 * MEGA, 30 * MEGA, 40 * MEGA};

    /**
     * An out-of-range level clamps to the last entry instead of failing: level 2 gives 8,000,000,
     * while -1 or 8 both give 40,000,000.
     */
    public static int getBitrateForLevel(int index) {
        if (index >= BITRATE_TABLE.length || index < 0) {
            index = BITRATE_TABLE.length - 1;
        }
        return BITRATE_TABLE[index];
    }

    /**
     * Returns the first encoder in MediaCodecList order that lists the MIME type, compared
     * ignoring case. Decoders are skipped, and null is returned when no encoder matches.
     */
    public static MediaCodecInfo findEncoderForType(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    private static boolean isVideoFormat(MediaFormat format) {
        return getMimeType(format).startsWith("video/");
    }

    private static boolean isAudioFormat(MediaFormat format) {
        return getMimeType(format).startsWith("audio/");
    }

    /**
     * Takes the upper end of the first AVC encoder's bitrate range and caps it at 80 Mbps, so a
     * device reporting 100,000,000 yields levels up to 80,000,000. With no encoder, before
     * Lollipop, or on any exception, the levels are built from 20 Mbps.
     */
    private static int[] getDefaultBitrates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // load preferred target bit rate from device, capped at MAX_CAP
                MediaCodecInfo codecInfo = findEncoderForType("video/avc");

                if (codecInfo == null) {
                    return buildBitrateLevels(20 * MEGA);
                }

                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                MediaCodecInfo.VideoCapabilities videoCaps = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? capabilities.getVideoCapabilities() : null;
                int avcMaxBitrate = videoCaps.getBitrateRange().getUpper();
                return buildBitrateLevels((avcMaxBitrate > (MAX_CAP * MEGA)) ? (MAX_CAP * MEGA) : avcMaxBitrate);
            } catch (Exception e) {
                return buildBitrateLevels(20 * MEGA);
            }
        }
        return buildBitrateLevels(20 * MEGA);
    }

    /**
     * Builds five levels in 20% steps of the maximum, truncated to int: 20,000,000 gives
     * 4,000,000, 8,000,000, 12,000,000, 16,000,000 and 20,000,000.
     */
    private static int[] buildBitrateLevels(int maxBirate) {
        int[] levels = new int[5];

        levels[0] = (int) (0.20 * maxBirate);
        levels[1] = (int) (0.40 * maxBirate);
        levels[2] = (int) (0.60 * maxBirate);
        levels[3] = (int) (0.80 * maxBirate);
        levels[4] = maxBirate;

        return levels;
    }

    private static String getMimeType(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Selects, on the extractor itself, the first track whose MIME prefix matches, so later
     * readSampleData calls read that track. Returns its index, or -1 when no track matches.
     */
    public static int selectTrack(MediaExtractor extractor, boolean audio) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (audio) {
                if (isAudioFormat(format)) {
                    extractor.selectTrack(i);
                    return i;
                }
            } else {
                if (isVideoFormat(format)) {
                    extractor.selectTrack(i);
                    return i;
                }
            }

        }
        return -1;
    }

    // Muxes the video track of videoPath with the audio track of audioPath into final2.mp4
    public static void muxVideoAndAudio(Context context, String videoPath, String audioPath) {
        // The output always goes to the same file at the root of external storage, and
        // createNewFile leaves an existing file in place.
        File video =
                new File(Environment.getExternalStorageDirectory() + File.separator + "final2.mp4");

        try {
            video.createNewFile();
            String videoOndeviceUri = video.getAbsolutePath();

            MediaExtractor videoMediaExtractor = new MediaExtractor();
            videoMediaExtractor.setDataSource(videoPath);

            MediaExtractor audioMediaExtractor = new MediaExtractor();
            audioMediaExtractor.setDataSource(audioPath);

            Log.d(TAG, "Video Extractor Track Count " + videoMediaExtractor.getTrackCount());
            Log.d(TAG, "Audio Extractor Track Count " + audioMediaExtractor.getTrackCount());

            MediaMuxer muxer = new MediaMuxer(videoOndeviceUri, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Both tracks must be added before muxer.start. The frame-rate keys are set before
            // addTrack so the muxer receives them.
            MediaFormat videoFormat = videoMediaExtractor.getTrackFormat(MediaCodecUtils.selectTrack(videoMediaExtractor, false));
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
            int videoTrack = muxer.addTrack(videoFormat);

            MediaFormat audioFormat = audioMediaExtractor.getTrackFormat(MediaCodecUtils.selectTrack(audioMediaExtractor, true));
            audioFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            int audioTrack = muxer.addTrack(audioFormat);
            Log.d(TAG, "Video Format " + videoFormat.toString());
            Log.d(TAG, "Audio Format " + audioFormat.toString());

            boolean sawEOS = false;
            int offset = 0;
            // Samples are read at offset 0 into these 5 MiB heap buffers, and each buffer is
            // reused for every sample of its track.
            ByteBuffer videoBuf = ByteBuffer.allocate(5 * 1024 * 1024);
            ByteBuffer audioBuf = ByteBuffer.allocate(5 * 1024 * 1024);
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();


            // Rewinds both inputs so muxing begins at the first sync sample.
            videoMediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioMediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);


            //START READING AUDIO AND VIDEO PACKETS
            muxer.start();

            // Each pass writes one video sample and then one audio sample, each while its source
            // has one left. The loop stops once both sources return a negative size, so the
            // longer track is written to its end.
            while (!sawEOS) {
                videoBufferInfo.offset = offset;
                // readSampleData returns a negative size once a track has no samples left, and the
                // end-of-stream test below depends on that.
                videoBufferInfo.size = videoMediaExtractor.readSampleData(videoBuf, offset);
                audioBufferInfo.offset = offset;
                audioBufferInfo.size = audioMediaExtractor.readSampleData(audioBuf, offset);

                if (videoBufferInfo.size < 0 && audioBufferInfo.size < 0) {
                    Log.d(TAG, "saw input EOS.");
                    sawEOS = true;
                    videoBufferInfo.size = 0;
                    audioBufferInfo.size = 0;

                } else {
                    if (videoBufferInfo.size >= 0) {
                        // The time and flags are read before advance, because they describe the
                        // sample just read.
                        videoBufferInfo.presentationTimeUs = (long) (videoMediaExtractor.getSampleTime() * 1f);
                        videoBufferInfo.flags = videoMediaExtractor.getSampleFlags();
                        muxer.writeSampleData(videoTrack, videoBuf, videoBufferInfo);
                        videoMediaExtractor.advance();
                    }

                    if (audioBufferInfo.size >= 0) {
                        audioBufferInfo.presentationTimeUs = (long) (audioMediaExtractor.getSampleTime() * 1f);
                        audioBufferInfo.flags = audioMediaExtractor.getSampleFlags();
                        muxer.writeSampleData(audioTrack, audioBuf, audioBufferInfo);
                        audioMediaExtractor.advance();
                    }
                }

            }

            // stop finishes the output file and must come before release. The extractors are freed
            // last.
            muxer.stop();
            muxer.release();
            audioMediaExtractor.release();
            videoMediaExtractor.release();


        } catch (IOException e) {
            // Any failure is only printed and the method returns normally.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks source bytes by index rather than interpolating. The output length is floor(length ×
     * scale), and byte i comes from src[(int)(i / scale)]. With 4 bytes and scale 0.5 the result
     * is src[0] and src[2]; with scale 2 each byte appears twice in 8 bytes. Scale 0 gives an
     * empty array.
     */
    public static byte[] resampleBytes(byte[] src, float scale) {
        byte[] res = new byte[(int) Math.floor(src.length * scale)];
        for (int i = 0; i < res.length; i++)
            res[i] = src[(int) (i / scale)];
        return res;
    }

}
