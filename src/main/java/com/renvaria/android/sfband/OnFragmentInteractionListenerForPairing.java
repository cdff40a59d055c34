package com.renvaria.android.sfband;

/**
 * Implementers handle the pairing start and pairing retry notifications.
 */
public interface OnFragmentInteractionListenerForPairing {
    void onPairingStart();

    void onPairingRetry();
}
