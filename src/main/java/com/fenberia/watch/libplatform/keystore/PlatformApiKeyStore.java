/*
 * The Android key store adds nothing to the behaviour of ApiKeyStore.
 */
package com.fenberia.watch.libplatform.keystore;

import com.fenberia.watch.libbase.keystore.ApiKeyStore;

public class PlatformApiKeyStore extends ApiKeyStore {
}
