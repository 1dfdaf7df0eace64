/*
 * Server reply envelope with an error code, a message and typed data; with no setters or
 * constructor, only deserialization fills the fields.
 */
package news.api;

public class ApiResult<T> {

    private int errCode;
    private String errMsg;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }
}
