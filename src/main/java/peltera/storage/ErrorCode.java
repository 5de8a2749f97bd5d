/*
 * Failure categories carried by StorageException; Unknown is its default.
 */
package peltera.storage;

public enum ErrorCode {
    Unknown, AuthenticationFailed, TransportError
}
