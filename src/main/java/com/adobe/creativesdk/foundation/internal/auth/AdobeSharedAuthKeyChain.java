/*
 * Ties Android account storage for a device token to an identity service, taking its context from
 * the shared application holder and its cipher from that service.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;

/** Keychain helper for accessing tokens shared by Adobe apps */
public class AdobeSharedAuthKeyChain {

    private static final String ACCOUNT_TYPE = "com.adobe.creativesdk.auth";
    private static final String DEVICE_TOKEN = "deviceToken";
    private Account account;
    private AccountManager accountManager;
    private boolean initialized;
    private boolean isAccountAdded;
    private final AdobeAuthIdentityManagementService ims;
    private final Context context;
    private final AdobeCommonCipher cipher;

    public AdobeSharedAuthKeyChain(AdobeAuthIdentityManagementService ims) {
        this.ims = ims;
        // The context comes from the process-wide application context holder, not from the caller,
        // so construction depends on that holder.
        context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        // Uses the field just assigned, so a null ims fails here with a NullPointerException
        // before the object exists.
        cipher = this.ims.getCipher();
    }

    public void addDeviceToken(String deviceToken) {

    }

    private void createAccount() {

    }

    boolean accountExists() {
        return false;
    }

    public String getDeviceToken() {
        return null;
    }

    public void resetTokens() {

    }

}
