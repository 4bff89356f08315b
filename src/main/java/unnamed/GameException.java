/*
 * Checked game exception whose four constructors pass straight to the matching Exception
 * constructors.
 */
package unnamed;

public class GameException extends Exception {
    public GameException() {
    }

    public GameException(String detailMessage) {
        super(detailMessage);
    }

    public GameException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public GameException(Throwable throwable) {
        super(throwable);
    }
}
