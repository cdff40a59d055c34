/*
 * Declares one no-argument callback that an implementer receives for a buddies action.
 */
package com.renvaria.android.sfband.ui.listeners;

public interface OnBuddiesClickedListener {
        void onBuddiesClicked();
}
