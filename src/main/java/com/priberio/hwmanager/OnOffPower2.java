/*
 * Sends power control values to the single powerswitch val node by writing their decimal text,
 * opening a fresh writer on each call.
 */
package com.priberio.hwmanager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 写入文件夹控制开关机
 */
public class OnOffPower2 {
    private static String TAG = "VirtualKey";

    private static String VIRTUALKEY = "/sys/class/priberio/powerswitch/val";

    public static int pressKey(int keycode) {
        return writeFile(VIRTUALKEY, keycode + "");
    }

    /**
     * 写文件
     */
    private static int writeFile(String filenameStr, String keycode) {
        // Returns -1 when the node is missing and -3 when it cannot be opened or written.
        File outputFile = new File(filenameStr);
        if (!outputFile.exists()) {
            return -1;
        }

        try {
            // The writer is closed on both the success and failure paths before the method
            // returns.
            BufferedWriter out = new BufferedWriter(new FileWriter(outputFile), 32);
            try {
                out.write(keycode);
                out.flush();
            }
            catch (Throwable e) {
                out.close();
                return -3;
            }
            out.close();
        }
        catch (IOException ex) {
            return -3;
        }

        return 0;
    }


    /**
     * 机器休眠时间,单位是秒
     */
    public static void sleepMachine(long second) {
        // Writes the seconds count unchanged, e.g. 60 becomes "60", and discards writeFile's
        // status.
        writeFile(VIRTUALKEY, second + "");
    }

    /**
     * 关机
     */
    public static void shutdown() {
        // Writes 3*24*3600_000 = 259200000 to the same node, with no status returned.
        writeFile(VIRTUALKEY, 3 * 24 * 3600_000L + "");
    }

}
