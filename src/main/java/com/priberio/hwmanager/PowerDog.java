/*
 * Turns the watchdog on or off by writing pressKey's code as decimal text to the powerswitch
 * watchdog node, returning writeFile's status, 0 on success.
 */
package com.priberio.hwmanager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 写入文件夹打开或者关闭看门狗
 */
public class PowerDog {
    private static String TAG = "VirtualKey";

    private static String VIRTUALKEY="/sys/class/priberio/powerswitch/watchdog";

    public static int pressKey(int keycode) {
        return  writeFile(VIRTUALKEY,keycode +"");
    }

    /**
     * 写文件
     */
    private static int writeFile(String filenameStr,String keycode)  {
        // Returns -1 when the node is missing and -3 when it cannot be opened or written.
        File outputFile = new File(filenameStr);
        if (!outputFile.exists()) return -1;

        try {
            // Each call opens a new writer that replaces the node's contents and closes it whether
            // or not the write fails.
            BufferedWriter out = new BufferedWriter(new FileWriter(outputFile),32);
            try{
                out.write(keycode);
                out.flush();
            }
            catch (Throwable e) {
                out.close();
                return -3;
            }
            out.close();
        } catch (IOException ex) {
            return -3;
        }

        return 0;
    }
}
