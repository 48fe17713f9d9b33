// Stand-in for the RongCloud IM SDK (no registry here serves it): holds the app's listeners. There is no IM
// service here; deliverMessage and deliverConnectionStatus stand for it and pass what it would send to them.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    public enum ErrorCode { UNKNOWN, NETWORK_UNAVAILABLE }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE }

        void onChanged(ConnectionStatus status);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    // test hook: the service sends a message
    public static void deliverMessage(Message message) {
        if (receiveListener != null) {
            // left is always 0 here; the real SDK passes how many messages are still queued.
            receiveListener.onReceived(message, 0);
        }
    }

    // test hook: the service reports a connection status
    public static void deliverConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }
}
