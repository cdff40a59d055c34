package com.renvaria.android.sfband;

/**
 * How CloveUtils.shareViaWhatsApp shares a text. The order is fixed: shareViaWhatsApp reads
 * ordinal 1 (GENERIC_SHARE_MULTIPLE) as a share with no addressed number, and any other value as
 * a share to the given number with an SMS fallback when WhatsApp is missing.
 */
public enum WhatsAppOverlayType {
    FITNESS_BUDDIES,
    GENERIC_SHARE_MULTIPLE
}
