// Stand-in for the ads SDK's ad error (obfuscated name n0.a_2): a code and a message.
package n0;

public class a_2 {
    private final int mCode;
    private final String mMessage;

    public a_2(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int a() {
        return mCode;
    }

    public String c() {
        return mMessage;
    }
}
