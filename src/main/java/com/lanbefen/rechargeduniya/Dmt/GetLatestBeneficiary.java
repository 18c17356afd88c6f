/*
 * Callback that the OTP dialog calls so its host reloads after certain server replies.
 */
package com.lanbefen.rechargeduniya.Dmt;

public interface GetLatestBeneficiary {
    void onReload();
}
