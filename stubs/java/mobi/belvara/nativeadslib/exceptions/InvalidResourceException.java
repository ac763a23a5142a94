// Stand-in for the native-ads SDK (mobi.belvara.nativeadslib), which no registry serves: thrown
// for an ad layout resource of 0.
package mobi.belvara.nativeadslib.exceptions;

public class InvalidResourceException extends Exception {
    public InvalidResourceException() {
        super("Invalid ad layout resource");
    }
}
