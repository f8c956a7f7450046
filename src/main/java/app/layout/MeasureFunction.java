/*
 * Single-method contract that measures a Yoga node under width and height constraints and returns
 * a long.
 */
package app.layout;

import com.facebook.yoga.YogaNodeJNIBase;

public interface MeasureFunction {

    long measure(YogaNodeJNIBase node, float width, MeasureMode widthMode, float height, MeasureMode heightMode);
}
