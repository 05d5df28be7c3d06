// Stand-in for the ads SDK's initialization-complete listener (obfuscated name t0.c_2).
package t0;

public interface c_2 {
    void a(b_2 status);
}
