// Stand-in for the Weex renderer: reads a page from a file or, when no such file exists, from the
// app's assets.
package com.taobao.weex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {

    /** The text at path, or null when there is neither such a file nor such an asset. */
    public static String loadFileOrAsset(String path, Context context) {
        if (TextUtils.isEmpty(path)) return null;
        try {
            File file = new File(path);
            return readStream(file.exists() ? new FileInputStream(file) : context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readStream(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
