// Stand-in for DSBridge-Android's wendu.dsbridge.CompletionHandler (not on Maven Central), written from
// the callers: an async JS-bridge method's result handler.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** Sends the final value to the JS callback. */
    void complete(T retValue);

    /** Finishes with no value. */
    void complete();

    /** Sends an intermediate value; the JS callback stays registered. */
    void setProgressData(T value);
}
