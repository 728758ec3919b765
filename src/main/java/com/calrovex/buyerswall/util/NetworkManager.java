/*
 * Answers whether the device is online by passing its context to Common's isInternetConnected.
 */
package com.calrovex.buyerswall.util;

import android.content.Context;

import com.calrovex.buyerswall.data.Common;

public class NetworkManager {
    private final Context context;

    public NetworkManager(Context context) {
        this.context = context;
    }

    public boolean isConnectedToInternet() {
        return Common.INSTANCE.isInternetConnected(context);
    }
}
