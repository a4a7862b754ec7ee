/*
 * Switches lights and relays by writing decimal text to gpio nodes in the powerswitch sysfs
 * directory, and decides from camera frames whether the white light should be on. pressKey and
 * openWhite store the chosen node in the shared VIRTUALKEY0 field and pass it to writeFile, which
 * reads the node through raadStringFile and skips writing a value already present. isDark averages
 * frame brightness over the last four samples and switches the white light from that.
 */
package com.priberio.hwmanager;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 写入文件夹控制开关灯
 */
public class LightMannager {
    private static String TAG = LightMannager.class.getSimpleName();

    private static String VIRTUALKEY="/sys/class/priberio/powerswitch/";
    private static String VIRTUALKEY0=VIRTUALKEY+"";

    /**
     * Runtime-retained marker with no members; it does not restrict the value passed as type.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface LightType {

    }

    /**
     * Type-to-node mapping used by pressKey: WHITE gpio6, GREEN gpio7, RED gpio3, RELAY gpio5,
     * ANTI_DEMOLITION gpio1.
     */
    public static final int WHITE = 0;
    public static final int GREEN =1;
    public static final int RED =2;
    public static final int RELAY =3;
    public static final int ANTI_DEMOLITION =4;//防拆防盗继电器

    /**
     *
     * @param type {@link LightType}
     */
    public static int pressKey(@LightType int type,int keycode){
        // An unmatched type leaves VIRTUALKEY0 at whatever path was set last.
        switch (type){
            case WHITE:
                VIRTUALKEY0=VIRTUALKEY+"gpio6";
                break;
            case GREEN:
                VIRTUALKEY0=VIRTUALKEY+"gpio7";
                break;
            case RED:
                VIRTUALKEY0=VIRTUALKEY+"gpio3";
                break;
            case RELAY:
                VIRTUALKEY0=VIRTUALKEY+"gpio5";
                break;
            case ANTI_DEMOLITION:
                VIRTUALKEY0 = VIRTUALKEY + "gpio1";
                break;
            default:

        }

      return   writeFile(VIRTUALKEY0,keycode +"");
    }


    public static int openWhite(){

        // Returns 0 without writing if either the gpio6 or the gpio7 node already reads a value
        // starting with "1"; a node that can't be read counts as off.
        if(  String.valueOf(raadStringFile(new File(VIRTUALKEY+"gpio6"))).startsWith("1") ||
                String.valueOf(raadStringFile(new File(VIRTUALKEY+"gpio7"))).startsWith("1"))
        {
            return  0;
        }else{


            VIRTUALKEY0=VIRTUALKEY+"gpio6";

            return   writeFile(VIRTUALKEY0,"1");
        }

    }

    /**
     * 写文件
     */
    private static int writeFile(String filenameStr, String keycode) {
        File outputFile = new File(filenameStr);
        if (!outputFile.exists()) {
            return -1;
        }

        try {

            // Empty or unreadable nodes (null from raadStringFile) and nodes already starting with
            // keycode return 0 with no write, so a 0 result does not prove a write happened.
            if (TextUtils.isEmpty(raadStringFile(outputFile))
                    || raadStringFile(outputFile).startsWith(keycode)) return 0;

            FileWriter fileWriter = new FileWriter(outputFile);
            BufferedWriter out = new BufferedWriter(fileWriter, 2);

            try {
                out.write(keycode);
                out.flush();
                out.close();
            }
            catch (Exception ex) {
                return -3;
            }
        }
        catch (IOException ex) {
            return -3;
        }

        return 0;
    }

    public static String raadStringFile(File file) {
        FileInputStream fis = null;
        try {
            // The stream opens before the existence check, so a missing file throws and ends in
            // null.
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


    /**
     * Shared isDark state: the last sampling time, a four-slot brightness ring seeded with 255, a
     * 300 ms minimum gap between samples and the darkness threshold 90.
     */
    static long lastRecordTime = System.currentTimeMillis();
    static int darkIndex = 0;
    static long darkList[] = {255, 255, 255, 255};
    static int waitScanTime = 300;
    static int darkValue = 90;

    /**
     * 是否黑暗环境
     */
    public static boolean isDark(byte[] nv21, int width, int height) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRecordTime < waitScanTime) {
            return false;
        }
        lastRecordTime = currentTime;
        long pixelLightCount = 0;
        long pixelCount = width * height;
        int step = 10;
        boolean isDarkEnv = false;
        // Only frames of length width*height*1.5, the NV21 size, are measured; any other length
        // returns false without touching the light.
        if (Math.abs(nv21.length - (pixelCount * 1.5f)) < 0.00001f) {
            isDarkEnv = true;
            // Sums every tenth luma byte as unsigned; for 640x480 that is 30720 samples, and the
            // sum is divided by 307200/10 = 30720 to get the average.
            for (int i = 0; i < pixelCount; i += step) {
                pixelLightCount += ((long) nv21[i]) & 0xffL;
            }
            long cameraLight = pixelLightCount / (pixelCount / step);
            int lightSize = darkList.length;
            // Wraps the index before storing; with the 255 seeds, four consecutive averages of 90
            // or less are needed before the result is dark.
            darkList[darkIndex %= lightSize] = cameraLight;
            darkIndex++;
             for (int i = 0; i < lightSize; i++) {
                if (darkList[i] > darkValue) {
                    isDarkEnv = false;
                }
            }
             // Otherwise WHITE is written 0, which writeFile skips when the node already reads 0.
             if(isDarkEnv){
                 openWhite();
             }else {
                 pressKey(LightMannager.WHITE,0);
             }

            Log.e("feisher", "环境亮度为 ： "+ cameraLight+"》》是否过暗："+isDarkEnv);
        }
        return isDarkEnv;
    }


}
