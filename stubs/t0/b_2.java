// Stand-in for the ads SDK's initialization status (obfuscated name t0.b_2); nothing reads it.
package t0;

public class b_2 {
}
