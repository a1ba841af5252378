// Stand-in for the consent-dialog library, not the real library: the consent state.
package c.c.a;

public final class e_2 {
    private final f consent;
    private final String location;

    e_2(f consent, String location) {
        this.consent = consent;
        this.location = location;
    }

    public f a() {
        return consent;
    }

    /** The country the answer was given in; null before an answer. */
    public String c() {
        return location;
    }
}
