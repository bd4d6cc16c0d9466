package app.core;

import java.util.Map;

/**
 * Contract for a remote session. connect and execute report text through TextListener and fail
 * with FfmpegException.
 */
interface RemoteSession {
    void connect(Map<String, String> xhProperties, String[] arguments, TextListener textListener) throws FfmpegException;

    void setTimeout(long timeout);

    String getResponse() throws FfmpegException;

    void send(FfmpegRunner.LoadBinaryCallback command) throws DecodeException;

    void execute(String[] arguments, TextListener textListener) throws FfmpegException;

    String getSessionId();

    boolean isAlive();

    boolean isConnected();
}
