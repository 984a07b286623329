package com.mpaas.privacypermission;

/**
 * Told once the user has agreed to the terms of use (see PermissionGate.notifyPrivacyAgreed).
 */
public interface PrivacyCallback {
    void onTermsOfUseAgreed();
}
