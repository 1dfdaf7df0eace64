/*
 * Immutable status code, message and parsed body of one response.
 */
package news.http;

public class HttpResponse<T> {

    private final int code;
    private final String message;
    private final T body;

    public HttpResponse(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success: 204 is a success, while 304 and 404 are not.
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public T getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }
}
