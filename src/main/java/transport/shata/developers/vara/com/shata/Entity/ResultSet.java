package transport.shata.developers.vara.com.shata.Entity;

/**
 * A server answer with a result code (1 is success) and its data.
 */
public class ResultSet<T> {
    private int code;
    private T data;

    /**
     * Only 1 means success; check this before relying on data.
     */
    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
