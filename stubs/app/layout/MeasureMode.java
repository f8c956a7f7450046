// Stand-in for Yoga's YogaMeasureMode (invented name), declared only so merged library code compiles.
package app.layout;

/**
 * No constants, unlike YogaMeasureMode's UNDEFINED, EXACTLY and AT_MOST.
 */
public enum MeasureMode {
}
