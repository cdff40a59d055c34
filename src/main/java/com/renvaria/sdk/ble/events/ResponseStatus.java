package com.renvaria.sdk.ble.events;

/**
 * Status of response events posted from the SDK to app layer
 */
public enum ResponseStatus {
    /**
     * Only success or failure. There is no partial or timeout state.
     */
    RESPONSE_STATUS_SUCCESS,
    RESPONSE_STATUS_FAILURE
}
