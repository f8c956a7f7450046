// Stand-in for AndroidX's FragmentActivity (host of a BiometricPrompt), reduced to the activity type the prompt needs.
package activity;

public class BiometricActivity extends b.h {
}
