/*
 * Generic wrapper around one data value, with only a getter.
 */
package news.model;

public class DataItem<T> {

    private T data;

    public T getData() {
        return data;
    }
}
