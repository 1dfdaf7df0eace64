/*
 * Runs the app's React Native host side on the JVM without a JS engine. start builds the
 * Robolectric activity, binds a ReactApplicationContext to a proxy CatalystInstance, and collects
 * every package's native modules and view managers by name. Calls that native code makes into JS
 * modules are recorded in jsCalls, which emitted and viewEvents search afterwards. show and drop
 * create and remove views through their view managers. Work posted to the main looper runs only
 * when idle or waitFor moves its clock, so callers use them after each step.
 */
package host;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.obsavo.star.AppActivity;
import com.obsavo.star.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * React Native's host part on the JVM, for the start's example and the tests: the app and its
 * activity run under Robolectric; a stand-in bridge takes the place of the JS engine and records
 * (and prints, when asked) every call the app makes into JS.
 */
public final class JsHost {
    /**
     * The application Robolectric created, cast to MainApplication so its ReactNativeHost can be
     * reached.
     */
    public final MainApplication app;
    public final AppActivity activity;
    public final ReactApplicationContext context;
    /** Each call into JS: module, method and arguments. */
    public final List<Object[]> jsCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    /**
     * When true, each recorded call is also printed as a "JS <- Module.method args" line; calls
     * made before it is set are only recorded.
     */
    public boolean print;
    /**
     * Native modules keyed by getName; a later package with the same name replaces the earlier
     * entry, and iteration keeps registration order.
     */
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /**
     * View managers keyed by getName, taken from every package including TurboReactPackage ones,
     * with the same replacement rule.
     */
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    /**
     * Next id handed out by show: the first view gets 1001, the second 1002, and viewEvents
     * matches events by this id.
     */
    private int nextTag = 1001;

    private JsHost() throws Exception {
        ReplacementServer.start();
        // frames come as the looper's clock moves: the containers ask for one on every frame
        ShadowChoreographer.setPaused(true);
        // With frames paused, a frame callback falls due 16 ms of looper time after it is
        // requested, so idle(100) in show lets about six frames run and idle(16) in drop one.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup drives the activity through create, start and resume, so AppActivity.onCreate runs
        // here, while the shadowed loadApp keeps React Native from starting an instance of its
        // own.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        context = new ReactApplicationContext(app);
        context.initializeWithInstance(bridge());
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        // The manager's current-context field is set by reflection, so code asking the
        // ReactInstanceManager for its context gets this one; a renamed field throws here and
        // start wraps it in IllegalStateException.
        Field current = ReactInstanceManager.class.getDeclaredField("mCurrentReactContext");
        current.setAccessible(true);
        current.set(manager, context);
        // Resuming with the activity makes it the context's current activity before any module is
        // created below.
        context.onHostResume(activity);
        // getPackages is protected on ReactNativeHost, hence the reflective call; for
        // MainApplication it yields MainReactPackage, VideoReactPackage, NewsPackage and AdPackage
        // in that order.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object p : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            ReactPackage reactPackage = (ReactPackage) p;
            if (!(reactPackage instanceof TurboReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                viewManagers.put(viewManager.getName(), viewManager);
            }
        }
    }

    public static JsHost start() {
        try {
            return new JsHost();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private CatalystInstance bridge() {
        // Both the JS queue and the native-modules queue use the main-thread spec, so work posted
        // to either runs on the main looper, and only when idle or waitFor moves it.
        final ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.builder()
                        .setJSQueueThreadSpec(MessageQueueThreadSpec.mainThreadSpec())
                        .setNativeModulesQueueThreadSpec(MessageQueueThreadSpec.mainThreadSpec())
                        .build(),
                e -> {
                    throw new RuntimeException(e);
                });
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CatalystInstance.class},
                (proxy, method, args) -> {
                    // Only two CatalystInstance methods are answered; every other call returns the
                    // default for its return type.
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        default:
                            Class<?> type = method.getReturnType();
                            // A proxy must not return null for a primitive return type, so
                            // boolean, int and long methods get false, 0 and 0L, while void and
                            // object methods get null.
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
                    }
                });
    }

    private Object jsModule(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered locally by identity and the interface's
            // simple name, so the proxy can sit in maps or be printed without being recorded.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // A call becomes [module, method, args...], and a method with no arguments gets null
            // args and a two-element record. For example,
            // RCTDeviceEventEmitter.emit("REFRESH_TASK", map) is stored as [RCTDeviceEventEmitter,
            // emit, REFRESH_TASK, hashMap] and printed as JS <- RCTDeviceEventEmitter.emit
            // REFRESH_TASK, {...}.
            Object[] call = new Object[2 + (args == null ? 0 : args.length)];
            call[0] = type.getSimpleName();
            call[1] = method.getName();
            for (int i = 2; i < call.length; i++) {
                call[i] = plain(args[i - 2]);
            }
            // The list is synchronized, so a call added from another thread does not interleave
            // with emitted and viewEvents, which lock the same list.
            jsCalls.add(call);
            if (print) {
                StringBuilder line = new StringBuilder("JS <- ").append(call[0]).append('.').append(call[1]);
                for (int i = 2; i < call.length; i++) {
                    line.append(i == 2 ? " " : ", ").append(call[i]);
                }
                System.out.println(line);
            }
            return null;
        });
    }

    /**
     * Turns bridge maps and arrays into HashMap and ArrayList so recorded arguments compare and
     * print as ordinary collections; other values are kept as they are.
     */
    private static Object plain(Object value) {
        if (value instanceof JavaOnlyMap) {
            return ((JavaOnlyMap) value).toHashMap();
        }
        if (value instanceof JavaOnlyArray) {
            return ((JavaOnlyArray) value).toArrayList();
        }
        return value;
    }

    /**
     * Null when no non-Turbo package registered a module under that name.
     */
    public NativeModule module(String jsName) {
        return modules.get(jsName);
    }

    public ViewManager viewManager(String jsName) {
        return viewManagers.get(jsName);
    }

    /** Creates a view as React Native does, puts it in the activity, applies the props and lets it lay out. */
    @SuppressWarnings("unchecked")
    public View show(String viewManagerName, Map<String, Object> props) {
        ViewManager manager = viewManager(viewManagerName);
        // The view starts without props; they are applied below, once it has its id and is
        // attached.
        View view = manager.createView(new ThemedReactContext(context, activity), null, null, null);
        // The id is set before props are applied, so anything that reads view.getId() meanwhile
        // sees the tag viewEvents matches on.
        view.setId(nextTag++);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        manager.updateProperties(view, new ReactStylesDiffMap(toReadable(props)));
        // 100 ms of looper time lets layout and work posted during setup run before the view is
        // returned.
        idle(100);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void drop(String viewManagerName, View view) {
        // The manager is told first, then the view leaves its parent, and one 16 ms frame runs
        // whatever that posts.
        viewManager(viewManagerName).onDropViewInstance(view);
        ((ViewGroup) view.getParent()).removeView(view);
        idle(16);
    }

    @SuppressWarnings("unchecked")
    private static ReadableMap toReadable(Map<String, Object> values) {
        // Nested maps recurse and strings and booleans stay as they are. Every Number becomes a
        // double, as JS numbers are, so 7 arrives as 7.0, and anything else, including lists and
        // null, is put as null.
        JavaOnlyMap map = new JavaOnlyMap();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) {
                map.putMap(e.getKey(), toReadable((Map<String, Object>) v));
            } else if (v instanceof String) {
                map.putString(e.getKey(), (String) v);
            } else if (v instanceof Boolean) {
                map.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else {
                map.putNull(e.getKey());
            }
        }
        return map;
    }

    /** The data of the last RCTDeviceEventEmitter.emit of this event, or null. */
    public Object emitted(String eventName) {
        // Iterating a synchronized list needs its lock held; the scan runs newest first, so the
        // latest matching emit wins.
        synchronized (jsCalls) {
            for (int i = jsCalls.size() - 1; i >= 0; i--) {
                Object[] call = jsCalls.get(i);
                // Any module's emit whose first argument is the event name matches. Null comes
                // back both when no such call exists and when the call had no data argument.
                if ("emit".equals(call[1]) && eventName.equals(call[2])) {
                    return call.length > 3 ? call[3] : null;
                }
            }
        }
        return null;
    }

    /** The events sent to JS for this view with RCTEventEmitter.receiveEvent. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> viewEvents(View view) {
        List<Map<String, Object>> events = new ArrayList<>();
        synchronized (jsCalls) {
            for (Object[] call : jsCalls) {
                // A receiveEvent record is [module, receiveEvent, tag, eventName, data]; the tag
                // is compared as an Integer with the view's id, and events come back oldest first.
                if ("receiveEvent".equals(call[1]) && Integer.valueOf(view.getId()).equals(call[2])) {
                    events.add((Map<String, Object>) call[4]);
                }
            }
        }
        return events;
    }

    /** Runs the main looper (its clock moving on) until the condition holds; other threads run meanwhile. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns true at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round moves the looper on 10 ms and then sleeps 5 ms of real time, so work on
            // other threads, such as network callbacks, can finish and post back.
            idle(10);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, as the timeout does.
                return false;
            }
        }
        return true;
    }

    /** Moves the main looper's clock on by ms, running what falls due. */
    public static void idle(long ms) {
        // Main-looper time is shared by every caller; tasks due within ms run in time order, and
        // the clock then stands at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
