// Stand-in for the crash-reporting kit loader, not the real library.
package d.a.a.a;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class c_2 {
    private static final Set<Class<?>> started = new HashSet<>();

    private c_2() {}

    /** Starts each kit given, each kind once per process. */
    public static synchronized void a(Context context, i... kits) {
        for (i kit : kits) {
            if (started.add(kit.getClass())) {
                kit.a(context.getApplicationContext());
            }
        }
    }
}
