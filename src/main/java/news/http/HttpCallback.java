/*
 * Base callback holding the looper to call back on and the body type, which is read from the
 * subclass's generic superclass.
 */
package news.http;

import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Subclass it with the body type as type argument; it is called back on the given looper. */
public abstract class HttpCallback<T> {

    private final Looper looper;
    private final Type type;

    public HttpCallback(Looper looper) {
        this.looper = looper;
        // Needs a direct subclass with a concrete type argument: new
        // HttpCallback<ApiResponse<List<NewsItem>>>(looper){} yields ApiResponse<List<NewsItem>>.
        // A raw subclass fails the cast with a ClassCastException.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Looper getLooper() {
        return looper;
    }

    public Type getType() {
        return type;
    }

    public abstract void onResponse(HttpCall call, HttpResponse<T> response);

    public abstract void onFailure(HttpCall call, Throwable t);
}
