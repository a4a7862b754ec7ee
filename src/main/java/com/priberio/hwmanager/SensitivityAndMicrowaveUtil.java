/*
 * Reports two sensor inputs by reading the first byte of a powerswitch gpio node, where "1" means
 * true.
 */
package com.priberio.hwmanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SensitivityAndMicrowaveUtil {

    private static String VIRTUALKEY = "/sys/class/priberio/powerswitch/";

    /**
     * 人体感应
     * 有人：true
     * 没人：false
     */
    public static boolean getSensitivity(){
        // gpio3 is the same node LightMannager.pressKey writes for RED.
        return  readFile(VIRTUALKEY + "gpio3");
    }

    /**
     * 红外遮挡
     * 遮挡：true
     * 没有遮挡：false
     */
    public static boolean getMicrowave(){
        return  readFile(VIRTUALKEY + "gpio2");
    }

    /**
     * A missing or unreadable node, or one whose first byte is anything but '1', yields false.
     */
    private static boolean readFile(String str) {
        FileInputStream fis = null;
        File file = new File(str);
        try {
            fis = new FileInputStream(file);
            if (file.exists()) {
                // Only one byte is read, so anything after a leading '1' is ignored.
                byte[] buffer = new byte[1];
                fis.read(buffer);
                return new String(buffer, "UTF-8").startsWith("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
