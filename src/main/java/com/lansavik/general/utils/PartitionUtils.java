/*
 * Reports available and total sizes as two-element arrays, index 0 available and 1 total, for a
 * filesystem path and for device memory. Total memory comes from /proc/meminfo and is cached in
 * sTotalMemory after the first successful read.
 */
package com.lansavik.general.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 分区挂载点信息检测
 * 
 *
 */
public class PartitionUtils {

    public static long sTotalMemory = 0;

    /**
     * 获取相应分区的存储空间信息
     * @param parFile 分区的路径
     * @return  返回数据,0:分区可用空间,1:分区总空间
     */
    public static long[] getPartitionSize(String parFile){
        StatFs fs  = new StatFs(parFile);
        long blockSize = fs.getBlockSize();
        // blockSize is a long, so the int block counts widen before multiplying and large
        // partitions don't overflow.
        long availablesize = fs.getAvailableBlocks()*blockSize;
        long totalsize = fs.getBlockCount()*blockSize;
        return new long[]{availablesize,totalsize};
    }

    /**
     * 获取当前的内存情况
     * @return  返回数据,0:可用内存空间,1:总内存空间
     */
    public static long[] getMemoryInfos(Context context) {
        if (context == null) {
            return new long[] {0, 0};
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        long availMem = outInfo.availMem;
        // A total below 1 means no successful read yet, so a failed read is retried on the next
        // call.
        if (sTotalMemory < 1) {
            sTotalMemory = getTotalMemory();
        }
        return new long[] {availMem, sTotalMemory};
    }

    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String line;
        long initial_memory = 0;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(memInfoPath));
            while ((line = reader.readLine()) != null) {
                if(line.startsWith("MemTotal")){
                    // Example: "MemTotal:  2048000 kB" keeps the text between ':' and the last
                    // 'k', trims to 2048000, and shifting left by 10 turns kB into 2,097,152,000
                    // bytes.
                    line = line.substring(line.indexOf(':')+1, line.lastIndexOf('k'));
                    initial_memory = Long.parseLong(line.trim())<<10;
                    break;
                }
            }
        } catch (IOException e) {
            // Read errors leave 0; a line that doesn't parse throws NumberFormatException, which
            // is not caught here.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return initial_memory;
    }
}
