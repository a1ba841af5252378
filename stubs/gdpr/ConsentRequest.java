// Stand-in for the consent-dialog library, not the real library: the data handed to the
// callback when no answer is stored (the app reads none of it).
package gdpr;

public final class ConsentRequest {
}
