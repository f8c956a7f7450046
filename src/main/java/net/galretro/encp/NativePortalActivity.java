/*
 * Declares a final activity that inherits everything from MainActivity unchanged.
 */
package net.galretro.encp;

public final class NativePortalActivity extends MainActivity {
}
