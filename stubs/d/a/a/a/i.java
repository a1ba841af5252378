// Stand-in for the crash-reporting kit loader, not the real library: a kit it can start.
package d.a.a.a;

import android.content.Context;

public abstract class i {
    /** Starts the kit. */
    protected abstract void a(Context context);
}
