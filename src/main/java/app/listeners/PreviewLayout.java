/*
 * Holds either the computed positions of the camera screen's controls for a given preview size and
 * font scale, or, through the second constructor, a capture owner with its queue, lock and item
 * set stored in the same Object-typed fields.
 */
package app.listeners;

import capture.CaptureOwner;

import collections.ItemSet;

import common.TaskQueue;

public final class PreviewLayout {
    public final Object shutterRect;
    public final Object leftRect;
    public final Object rightRect;
    public boolean compact;
    public boolean landscape;
    public Object bottomRect;
    public Object panelRect;

    /** Places the shutter, side buttons, bottom bar and info panel for a preview of the given size. */
    public PreviewLayout(int width, int height, float fontScale) {
        landscape = width > height;
        // The shutter size is 10.4/36 of the shorter side, rounded up; width 360 and height 640
        // give 104.
        int shutter = (int) Math.ceil(Math.min(width, height) * 10.4f / 36f);
        int bottomReservation = shutter + 12;
        // Landscape always uses the compact layout; portrait does only when height is at most
        // twice shutter plus 188. For 640 that limit is (104 + 188) * 2 = 584, so the example
        // stays non-compact.
        compact = landscape || height <= (shutter + 188) * 2;
        int usable = height - bottomReservation;
        // Font scale is clamped to 1..2, so the panel grows past 48 only above a scale of about
        // 1.71. Scale 1.5 gives 42, which is raised to 48, and scale 3 gives 56.
        int infoHeight = Math.max(48, Math.round(28 * Math.min(2f, Math.max(1f, fontScale))));
        if (compact) {
            shutterRect = new ControlRect(width - 88, usable - 80, 80, 80);
            leftRect = new ControlRect(width - 112, usable - 136, 48, 48);
            rightRect = new ControlRect(width - 56, usable - 136, 48, 48);
            bottomRect = new ControlRect(8, usable - 48, 112, 48);
            panelRect = new ControlRect(8, 62, 148, infoHeight);
            return;
        }
        // With width 360 and usable height 640 - 116 = 524, side is 140. The shutter gets 140,
        // 440, 80, 80, and the side buttons split the remaining width at 0 and 220, each 140 wide.
        int side = (width - 80) / 2;
        shutterRect = new ControlRect(side, usable - 84, 80, 80);
        leftRect = new ControlRect(0, usable - 72, side, 56);
        rightRect = new ControlRect(side + 80, usable - 72, width - side - 80, 56);
        bottomRect = new ControlRect(8, usable - 140, 32 + 176, 48);
        panelRect = new ControlRect(width - 156, 62, 148, infoHeight);
    }

    /** Holds a capture owner and its queue, with a lock object and an item set. */
    public PreviewLayout(CaptureOwner owner, TaskQueue queue) {
        landscape = false;
        compact = false;
        rightRect = new Object();
        bottomRect = new ItemSet();
        shutterRect = owner;
        leftRect = queue;
    }
}
