// Stand-in for the crash-reporting kit loader, not the real library: a kit it can start.
package kits;

import android.content.Context;

public abstract class Kit {
    /** Starts the kit. */
    protected abstract void onStart(Context context);
}
