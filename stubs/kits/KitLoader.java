// Stand-in for the crash-reporting kit loader, not the real library.
package kits;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class KitLoader {
    private static final Set<Class<?>> started = new HashSet<>();

    private KitLoader() {}

    /** Starts each kit given, each kind once per process. */
    public static synchronized void start(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (started.add(kit.getClass())) {
                kit.onStart(context.getApplicationContext());
            }
        }
    }
}
