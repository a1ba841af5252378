// Stand-in for the consent-dialog library, not the real library: only the members the app calls.
package gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Locale;

/** Keeps the user's consent answer and shows the consent dialog. */
public final class Gdpr {

    /** Implemented by the activity that asks for consent. */
    public interface Callback {
        /** No answer is stored yet. */
        void onConsentNeeded(ConsentRequest data);

        /** The current state; changed is true when the user has just answered. */
        void onConsentUpdate(ConsentState state, boolean changed);
    }

    private static final Gdpr INSTANCE = new Gdpr();
    private ConsentState state = new ConsentState(Consent.UNKNOWN, null);

    private Gdpr() {}

    public static Gdpr getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("consent_dialog", Context.MODE_PRIVATE);
    }

    /** Loads the stored answer. */
    public void init(Context context) {
        SharedPreferences prefs = prefs(context);
        state = new ConsentState(Consent.valueOf(prefs.getString("consent", Consent.UNKNOWN.name())), prefs.getString("location", null));
    }

    /** Asks the activity for a dialog when there is no answer, else reports the stored one. */
    public void checkConsent(Activity activity, GdprSetup setup) {
        Callback callback = (Callback) activity;
        if (state.getConsent() == Consent.UNKNOWN) {
            callback.onConsentNeeded(new ConsentRequest());
        } else {
            callback.onConsentUpdate(state, false);
        }
    }

    /** Shows the consent dialog; the answer is stored and reported to the activity. */
    public void showDialog(final Activity activity, GdprSetup setup, String location) {
        final String country = location != null ? location : Locale.getDefault().getCountry();
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May we use your data to show personalised ads? You can change your answer in the settings. Privacy policy: "
                        + activity.getString(setup.getPolicyUrlRes()))
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, Consent.PERSONAL_CONSENT, country);
                    }
                })
                .setNeutralButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, Consent.NON_PERSONAL_CONSENT_ONLY, country);
                    }
                })
                .setNegativeButton("No consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, Consent.NO_CONSENT, country);
                    }
                })
                .show();
    }

    private void answer(Activity activity, Consent consent, String country) {
        state = new ConsentState(consent, country);
        prefs(activity).edit().putString("consent", consent.name()).putString("location", country).apply();
        if (activity instanceof Callback) {
            ((Callback) activity).onConsentUpdate(state, true);
        }
    }

    /** The current state. */
    public ConsentState getConsentState() {
        return state;
    }
}
