package com.renvaria.android.sfband;

/**
 * Implementers handle the pairing start and pairing cancel notifications.
 */
public interface OnFragmentInteractionListenerForPairing {
    void onPairingStart();

    void onPairingCancel();
}
