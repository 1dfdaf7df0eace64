/*
 * Builds a proxy for any listener interface that appends each call's method name and argument
 * array to two parallel lists and returns null.
 */
package d2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A listener of any interface type that records its calls. */
public final class Recorder {
    public final List<String> calls = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            calls.add(method.getName());
            args.add(a);
            return null;
        }));
    }

    public Object[] argsOf(String call) {
        // Gives the arguments of the first call with that name; an unrecorded name makes indexOf
        // return -1 and get throw.
        return args.get(calls.indexOf(call));
    }
}
