/*
 * Reads a test login and password from the google.test.account property, split at colons.
 */
package peltera.google.docs;

public class Credentials {
    public static final String[] ACCOUNT = System.getProperty("google.test.account").split(":");
    public static String LOGIN = ACCOUNT[0];
    public static String PASSWORD = ACCOUNT[1];
}
