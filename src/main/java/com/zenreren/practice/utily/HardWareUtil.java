/*
 * Reads the first line of /proc/cpuinfo and returns the text after its first colon and the
 * whitespace that follows, or null on any failure.
 */
package com.zenreren.practice.utily;

import android.content.Context;

import cn.shinsoft.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class HardWareUtil {
    public static String getCpuName(final Context context) {
        String cpuInfoPath = "/proc/cpuinfo";
        FileReader fr = null;
        BufferedReader reader = null;
        String line = null;
        try {
            fr = new FileReader(cpuInfoPath);
            reader = new BufferedReader(fr);
            line = reader.readLine();
            Log.i("aaadddaaa", "aaa" + line);
            // Limit 2 keeps later colons inside the value: "Processor : ARMv7 rev 4" gives "ARMv7
            // rev 4". A line without a match yields one part, so parts[1] throws and the catch
            // returns null.
            String[] parts = line.split(":\\s+", 2);
            for (int i = 0; i < parts.length; i++) {

            }
            line = parts[1];
        } catch (Exception e) {
            e.printStackTrace();
            line = null;
        } finally {
            try {
                // Closing the BufferedReader also closes the FileReader it wraps, so fr is closed
                // directly only when the reader was never built.
                if (reader != null) {
                    reader.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return line;
    }
}
