// Stand-in for the consent-dialog library, not the real library: the consent state.
package gdpr;

public final class ConsentState {
    private final Consent consent;
    private final String location;

    ConsentState(Consent consent, String location) {
        this.consent = consent;
        this.location = location;
    }

    public Consent getConsent() {
        return consent;
    }

    /** The country the answer was given in; null before an answer. */
    public String getLocation() {
        return location;
    }
}
