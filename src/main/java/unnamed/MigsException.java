/*
 * Plain checked exception with an optional message and no state.
 */
package unnamed;

public class MigsException extends Exception {

    public MigsException() { super(); }
    public MigsException(String message) { super(message); }

}
