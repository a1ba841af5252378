// Stand-in for the consent-dialog library, not the real library: the consent answer.
package gdpr;

public enum Consent {
    UNKNOWN, NO_CONSENT, NON_PERSONAL_CONSENT_ONLY, PERSONAL_CONSENT;

    /** True for personalised consent only. */
    public boolean isPersonal() {
        return this == PERSONAL_CONSENT;
    }
}
