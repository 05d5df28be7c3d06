// Stand-in for the ads SDK's earned-reward listener (obfuscated name n0.o_2).
package n0;

public interface o_2 {
    void a(f1.b_2 rewardItem);
}
