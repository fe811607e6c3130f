// Stand-in for the Web Start API (javax.jnlp), which no registry serves: thrown when a service is not there.
package javax.jnlp;

public class UnavailableServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnavailableServiceException() {
    }

    public UnavailableServiceException(String message) {
        super(message);
    }
}
