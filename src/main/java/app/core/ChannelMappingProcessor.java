package app.core;

import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * An {@link AudioProcessor} that applies a mapping from input channels onto specified output
 * channels. This can be used to reorder, duplicate or discard channels.
 */
/* package */ final class ChannelMappingProcessor implements AudioProcessor {

  /**
   * channelCount and sampleRateHz stay -1 until a configure call accepts a map.
   */
  private int channelCount;
  private int sampleRateHz;
  @Nullable private int[] pendingOutputChannels;
  @Nullable private int[] outputChannels;
  private boolean active;

  private ByteBuffer buffer;
  private ByteBuffer outputBuffer;
  private boolean inputEnded;

  /** Creates a new processor for channel mapping. */
  public ChannelMappingProcessor() {
    // -1 marks a value that is not configured yet
    channelCount = -1;
    sampleRateHz = -1;
    buffer = EMPTY_BUFFER;
    outputBuffer = EMPTY_BUFFER;
  }

  /**
   * Resets the channel mapping. After calling this method, call {@link #configure(int, int, int)}
   * to start using the new channel map.
   *
   * @param outputChannels The mapping from input to output channel indices, or {@code null} to
   *     leave the input unchanged.
   */
  public void setChannelMap(@Nullable int[] outputChannels) {
    pendingOutputChannels = outputChannels;
  }

  @Override
  public boolean configure(int sampleRateHz, int channelCount, int encoding)
      throws UnhandledFormatException {
    // Arrays.equals counts two nulls as equal. Every configure adopts the pending map.
    boolean outputChannelsChanged = !Arrays.equals(pendingOutputChannels, outputChannels);
    outputChannels = pendingOutputChannels;
    // Returns true only when this call cleared a previously set map.
    if (outputChannels == null) {
      active = false;
      return outputChannelsChanged;
    }
    // Only 16-bit samples are supported
    if (encoding != 2) {
      throw new UnhandledFormatException(sampleRateHz, channelCount, encoding);
    }
    // The same map and format need no reconfiguration.
    if (!outputChannelsChanged
        && this.sampleRateHz == sampleRateHz
        && this.channelCount == channelCount) {
      return false;
    }
    this.sampleRateHz = sampleRateHz;
    this.channelCount = channelCount;
    // Active when the count changes or any index differs from its slot. On stereo input, {1, 0}
    // swaps channels (active) while {0, 1} is identity (inactive).
    active = channelCount != outputChannels.length;
    for (int i = 0; i < outputChannels.length; i++) {
      int channelIndex = outputChannels[i];
      // Every index must be below the input channel count.
      if (channelIndex >= channelCount) {
        throw new UnhandledFormatException(sampleRateHz, channelCount, encoding);
      }
      active |= (channelIndex != i);
    }
    return true;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public int getOutputChannelCount() {
    return outputChannels == null ? channelCount : outputChannels.length;
  }

  @Override
  public int getOutputEncoding() {
    return 2;
  }

  @Override
  public int getSampleRate() {
    return sampleRateHz;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    Assertions.checkState(outputChannels != null);

    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    // Stereo frames are 4 bytes, so 400 bytes is 100 frames; the map {0, 0, 1} then needs 100 * 3
    // * 2 = 600 bytes.
    int frameCount = (limit - position) / (2 * channelCount);
    int outputSize = frameCount * outputChannels.length * 2;
    // The buffer is reused when large enough, which overwrites earlier output. Take getOutput
    // before queueing more input.
    if (buffer.capacity() < outputSize) {
      buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
    } else {
      ((Buffer) buffer).clear();
    }

    // Write the mapped data to the output and update the position to indicate that the input has
    // been consumed.
    while (position < limit) {
      for (int channelIndex : outputChannels) {
        // Absolute reads leave the input position alone until it is set to limit after the loop.
        buffer.putShort(inputBuffer.getShort(position + 2 * channelIndex));
      }
      position += channelCount * 2;
    }
    ((Buffer) inputBuffer).position(limit);
    ((Buffer) buffer).flip();
    outputBuffer = buffer;
  }

  @Override
  public void queueEndOfStream() {
    inputEnded = true;
  }

  @Override
  public ByteBuffer getOutput() {
    // Each output is handed out once; later calls get EMPTY_BUFFER until new input arrives.
    ByteBuffer outputBuffer = this.outputBuffer;
    this.outputBuffer = EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public boolean isEnded() {
    // Ended only after end of stream is queued and the last output has been taken.
    return inputEnded && outputBuffer == EMPTY_BUFFER;
  }

  @Override
  public void flush() {
    outputBuffer = EMPTY_BUFFER;
    inputEnded = false;
  }

  @Override
  public void reset() {
    // Also drops the pending map, so setChannelMap must be called again before configure.
    flush();
    buffer = EMPTY_BUFFER;
    channelCount = -1;
    sampleRateHz = -1;
    outputChannels = null;
    pendingOutputChannels = null;
    active = false;
  }
}
