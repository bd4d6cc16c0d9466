package app.core;

import java.util.Map;

/**
 * Contract for a remote session. connect and execute report text through TextListener and fail
 * with SessionException.
 */
interface RemoteSession {
    void connect(Map<String, String> xhProperties, String[] arguments, TextListener textListener) throws SessionException;

    void setTimeout(long timeout);

    String getResponse() throws SessionException;

    void send(Command command) throws DecodeException;

    void execute(String[] arguments, TextListener textListener) throws SessionException;

    String getSessionId();

    boolean isAlive();

    boolean isConnected();
}
