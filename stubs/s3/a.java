// Stand-in for an unidentified library view (obfuscated name), declared only so merged library code compiles.
package s3;

public class a extends android.view.View {
    public java.util.Set S;
    public java.util.Set T;

    public a(android.content.Context context) {
        super(context);
    }
}
