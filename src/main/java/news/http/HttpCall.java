/*
 * Thin handle over an OkHttp Call that exposes the raw call and forwards cancellation and its
 * cancelled state.
 */
package news.http;

import okhttp3.Call;

public class HttpCall {

    private final Call call;

    public HttpCall(Call call) {
        this.call = call;
    }

    public Call raw() {
        return call;
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public void cancel() {
        call.cancel();
    }
}
