// Stand-in for DSBridge (wendu.dsbridge, not served by the registry): the handle an asynchronous
// bridge method answers its JavaScript caller through.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** Answers the call with a value and ends it. */
    void complete(T retValue);

    /** Ends the call without a value. */
    void complete();

    /** Answers the call with a value and keeps it open for more. */
    void setProgressData(T value);
}
