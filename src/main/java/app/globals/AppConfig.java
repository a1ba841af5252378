/*
 * Holds the IS_APP_PRO build flag, false here; the private constructor stops instantiation.
 */
package app.globals;

public final class AppConfig {
    public static final boolean IS_APP_PRO = false;

    private AppConfig() {}
}
