// Stand-in for the consent-dialog library, not the real library: the dialog's setup.
package gdpr;

public final class GdprSetup {
    private final int policyUrlRes;

    /** policyUrlRes is the string resource holding the privacy policy's address. */
    public GdprSetup(int policyUrlRes) {
        this.policyUrlRes = policyUrlRes;
    }

    public int getPolicyUrlRes() {
        return policyUrlRes;
    }
}
