package com.lansavik.general.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具
 */
public class FileUtilsEx {

    /**
     * Reads a text file.
     *
     * @param max      at most this many bytes; 0 or less reads it all
     * @param ellipsis added when the file is longer than max; may be null
     */
    public static String readTextFile(File file, int max, String ellipsis) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the file; the loop also stops on 0.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
                // Checked after each 1024-byte chunk. The comparison is strict, so a file of
                // exactly max bytes comes back whole with no ellipsis.
                if (max > 0 && out.size() > max) {
                    // max counts bytes, not characters. The first max bytes are decoded with the
                    // platform charset.
                    String text = new String(out.toByteArray(), 0, max);
                    return ellipsis != null ? text + ellipsis : text;
                }
            }
            return out.toString();
        } finally {
            // Runs on the early return too.
            is.close();
        }
    }
}
