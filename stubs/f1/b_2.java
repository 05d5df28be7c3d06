// Stand-in for the ads SDK's reward item (obfuscated name f1.b_2): a() its type, b() its amount.
package f1;

public class b_2 {
    private final int mAmount;
    private final String mType;

    public b_2(int amount, String type) {
        mAmount = amount;
        mType = type;
    }

    public String a() {
        return mType;
    }

    public int b() {
        return mAmount;
    }
}
