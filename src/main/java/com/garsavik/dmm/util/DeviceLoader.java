/*
 * Loads the device id once per process and caches it in a static field; init only warms that
 * cache. getSDDeviceTxt is synchronized, so two first callers can't each make and write a
 * different id.
 */
package com.garsavik.dmm.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

/**
 * The device id, kept in a text file on external storage so that it outlives the app's own data;
 * the first run makes a random one.
 */
public final class DeviceLoader {
    private static final String FILE_NAME = "dmm_device.txt";
    private static String deviceId;

    public static void init(Context context) {
        getSDDeviceTxt(context);
    }

    public static synchronized String getSDDeviceTxt(Context context) {
        if (deviceId == null) {
            File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // Only the first line is read. An empty file gives an empty string and a file with
                // no lines gives null, and both are treated as missing below.
                deviceId = reader.readLine();
            } catch (IOException e) {
                // 尚无设备文件
            }
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
                try (Writer writer = new FileWriter(file)) {
                    writer.write(deviceId);
                } catch (IOException e) {
                    // 暂时无法写入存储时，本次运行仍使用这个ID
                }
            }
        }
        return deviceId;
    }
}
