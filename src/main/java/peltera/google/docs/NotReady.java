/*
 * Thrown by a process implementation to ask ExponentialBackoff.run for another attempt.
 */
package peltera.google.docs;

public class NotReady extends Exception {
    
}
