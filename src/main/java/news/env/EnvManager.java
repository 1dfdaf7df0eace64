/*
 * Eagerly created singleton whose init accepts a context but keeps nothing, so calling it
 * repeatedly or in any order changes no state.
 */
package news.env;

import android.content.Context;

/** The SDK's environment is the application context, which AppContext already holds. */
public class EnvManager {

    private static final EnvManager INSTANCE = new EnvManager();

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
