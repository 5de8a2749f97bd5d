/*
 * Checked storage failure, an IOException tagged with an ErrorCode. The constructors without a
 * code use Unknown, and every one of them ends in the three-argument constructor.
 */
package peltera.storage;

import java.io.IOException;

public class StorageException extends IOException {

    private final ErrorCode errorCode;

    public StorageException(String message) {
        this(ErrorCode.Unknown, message, null);
    }

    public StorageException(String message, Throwable cause) {
        this(ErrorCode.Unknown, message, cause);
    }

    public StorageException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public StorageException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
