// Stand-in for the consent-dialog library, not the real library: only the members the app calls.
package c.c.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import c.c.a.q.h;

import java.util.Locale;

/** Keeps the user's consent answer and shows the consent dialog. */
public final class c_2 {

    /** Implemented by the activity that asks for consent. */
    public interface c_3 {
        /** No answer is stored yet. */
        void a(h data);

        /** The current state; changed is true when the user has just answered. */
        void a(e_2 state, boolean changed);
    }

    private static final c_2 INSTANCE = new c_2();
    private e_2 state = new e_2(f.UNKNOWN, null);

    private c_2() {}

    public static c_2 e() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("consent_dialog", Context.MODE_PRIVATE);
    }

    /** Loads the stored answer. */
    public void a(Context context) {
        SharedPreferences prefs = prefs(context);
        state = new e_2(f.valueOf(prefs.getString("consent", f.UNKNOWN.name())), prefs.getString("location", null));
    }

    /** Asks the activity for a dialog when there is no answer, else reports the stored one. */
    public void a(Activity activity, l setup) {
        c_3 callback = (c_3) activity;
        if (state.a() == f.UNKNOWN) {
            callback.a(new h());
        } else {
            callback.a(state, false);
        }
    }

    /** Shows the consent dialog; the answer is stored and reported to the activity. */
    public void a(final Activity activity, l setup, String location) {
        final String country = location != null ? location : Locale.getDefault().getCountry();
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May we use your data to show personalised ads? You can change your answer in the settings. Privacy policy: "
                        + activity.getString(setup.a()))
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, f.PERSONAL_CONSENT, country);
                    }
                })
                .setNeutralButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, f.NON_PERSONAL_CONSENT_ONLY, country);
                    }
                })
                .setNegativeButton("No consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, f.NO_CONSENT, country);
                    }
                })
                .show();
    }

    private void answer(Activity activity, f consent, String country) {
        state = new e_2(consent, country);
        prefs(activity).edit().putString("consent", consent.name()).putString("location", country).apply();
        if (activity instanceof c_3) {
            ((c_3) activity).a(state, true);
        }
    }

    /** The current state. */
    public e_2 b() {
        return state;
    }
}
