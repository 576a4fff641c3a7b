package com.fenberia.watch.libbase.keystore;

/**
 * Static holder of the platform's key store.
 */
public class ApiKeyStore {
    public static ApiKeyStore instance = null;

    public static void SetImpl(ApiKeyStore impl) {
        instance = impl;
    }
}
