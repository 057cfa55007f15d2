/*
 * Caches one device id in a process-wide singleton, fetched through TapDB's asynchronous lookup. A
 * latch marks a finished fetch: later callers wait up to two seconds on it and then reuse the
 * stored id, or else start a fresh fetch.
 */
package com.tds.tapdb.util;

import android.content.Context;

import com.tds.tapdb.sdk.TapDB;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeviceIdProvider {
    private String deviceId = "";
    private CountDownLatch latch;
    private static final int TIMEOUT_MILLIS = 2000;

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        return SingletonHolder.instance;
    }

    public String fetchDeviceId(Context context) throws ExecutionException, InterruptedException {
        synchronized (DeviceIdProvider.class) {
            // await returns false if the latch is still open after two seconds, so a slow fetch
            // lets this caller start its own.
            if (latch != null && latch.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                return deviceId;
            }
        }
        latch = new CountDownLatch(1);
        try {
            Future<?> future = TapDB.getDeviceIdAsync(context);
            deviceId = (String) future.get();
        } catch (Exception e) {
            // A failed fetch leaves no latch behind, so the next call fetches again without waiting.
            latch = null;
            throw e;
        }
        latch.countDown();
        return deviceId;
    }


    public static class SingletonHolder {
        public static DeviceIdProvider instance = new DeviceIdProvider();
    }
}
