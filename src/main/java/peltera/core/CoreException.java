/*
 * Unchecked exception that carries only a message, with no cause.
 */
package peltera.core;

public class CoreException extends RuntimeException {

    public CoreException(String message) {
        super(message);
    }
}
