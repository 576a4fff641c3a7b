// Stand-in for Flutter's embedding: a named method channel registered with a BinaryMessenger.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;

/**
 * Unlike Flutter's class, this stub has no codec or invokeMethod; it only registers a handler.
 */
public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
