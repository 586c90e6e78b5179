package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google's InstanceID (play-services-gcm is not served): hands out one random token
 * for each sender and scope, made on first request and kept for this process.
 */
public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();
    private final java.util.Map<String, String> tokens = new java.util.HashMap<>();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Makes a random token locally and declares no IOException. The library's getToken registers
     * with the server and declares IOException.
     */
    public synchronized String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "/" + scope;
        if (!tokens.containsKey(key)) {
            tokens.put(key, UUID.randomUUID().toString());
        }
        return tokens.get(key);
    }
}
