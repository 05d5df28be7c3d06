// Stand-in for the ads SDK's full-screen content callback (obfuscated name n0.k_2): a() clicked,
// b() dismissed, c() failed to show, d() impression, e() showed.
package n0;

/**
 * An interface here; the SDK's version is a class with empty default methods.
 */
public interface k_2 {
    void a();

    void b();

    void c(a_2 adError);

    void d();

    void e();
}
