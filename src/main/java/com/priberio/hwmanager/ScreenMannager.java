/*
 * Switches the backlight by writing 0 (on) or 1 (off) to the rk28_bl bl_power node, reading it
 * first so an unchanged state is not rewritten.
 */
package com.priberio.hwmanager;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 写入文件夹控制开关屏
 */
public class ScreenMannager {
    private static String TAG = ScreenMannager.class.getSimpleName();

    private static String VIRTUALKEY="/sys/class/backlight/rk28_bl/bl_power";

    /**
     *
     * @param keycode
     *亮屏：0
     * 息屏：1
     */
    public static int pressKey(int keycode){
        // Writes only when the node reads non-empty text that does not start with the code;
        // otherwise -3 is returned, so for a node reading "0", pressKey(0) gives -3 even though
        // the screen is already on.
        int code = -3;

        if(!TextUtils.isEmpty(raadStringFile(new File(VIRTUALKEY)))
                && !raadStringFile(new File(VIRTUALKEY)).startsWith(keycode + ""))
            code = writeFile(VIRTUALKEY, keycode + "");
        return code;
    }

    /**
     * 写文件
     */
    private static int writeFile(String filenameStr, String keycode)  {
        File outputFile = new File(filenameStr);
        if (!outputFile.exists()) {
            return -1;
        }
        try {

            FileWriter fileWriter = new FileWriter(outputFile);
            // Any exception in this block, including one from close, maps to -3.
            BufferedWriter  out = new BufferedWriter(fileWriter, 1);
            out.write(keycode);
            out.flush();
            out.close();
        }
        catch (Exception ex) {
            return -3;
        }
        return 0;
    }

    /**
     * Returns null for a missing or unreadable file; otherwise the available() bytes from a single
     * read, decoded as UTF-8.
     */
    public static String raadStringFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            if (file.exists()) {
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                return new String(buffer, "UTF-8");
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
        return null;
    }
}
