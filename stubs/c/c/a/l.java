// Stand-in for the consent-dialog library, not the real library: the dialog's setup.
package c.c.a;

public final class l {
    private final int policyUrlRes;

    /** policyUrlRes is the string resource holding the privacy policy's address. */
    public l(int policyUrlRes) {
        this.policyUrlRes = policyUrlRes;
    }

    public int a() {
        return policyUrlRes;
    }
}
