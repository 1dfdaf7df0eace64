/*
 * News server reply with a numeric code, a message and typed data; the list fragment treats code 0
 * as success.
 */
package news.model;

public class ApiResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
