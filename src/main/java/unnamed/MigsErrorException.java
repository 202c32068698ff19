/*
 * Checked exception that carries a MigsError. Its message is taken from that error. The
 * constructors that take a code and a message build the MigsError first, and getError returns the
 * stored error.
 */
package unnamed;

public class MigsErrorException extends Exception {

    MigsError error;

    public MigsErrorException(MigsError err) {
        this(err, null);
    }

    public MigsErrorException(int errorCode, String message) {
        this(new MigsError(errorCode, message));
    }

    public MigsErrorException(MigsError err, Exception innerException) {
        super(err.getMessage(), innerException);
        error = err;
    }

    public MigsErrorException(int errorCode, String message, Exception innerException) {
        this(new MigsError(errorCode, message), innerException);
    }

    public MigsError getError() {
        return this.error;
    }
}
