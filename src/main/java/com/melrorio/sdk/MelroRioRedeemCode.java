package com.melrorio.sdk;

/** Listener of redeem codes; the SDK keeps it for the redeem page. */
public interface MelroRioRedeemCode {
}
