/*
 * Maps any throwable to a storage error code: HTTP response failures become TransportError, and
 * everything else becomes Unknown.
 */
package peltera.google.docs;

import com.google.api.client.http.HttpResponseException;

import peltera.storage.ErrorCode;

public class ErrorCodeConverter {

    public static ErrorCode convert(Throwable e) {
        ErrorCode code = ErrorCode.Unknown;
        
        if (e instanceof HttpResponseException) {
            code = ErrorCode.TransportError;
        }
        
        return code;
    }
    
}
