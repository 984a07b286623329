/*
 * initClient must run first to set the target file, onPageChanged sets the page stamped on later
 * records, and sendLog builds and appends one record per line; all three are synchronized on the
 * single instance, so appends through it don't interleave.
 */
package app.common;

import android.util.Log;

import lib.shared.base.app.AppContextHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calvario.shop.helper.HDDeviceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Appends log records as JSON lines to files/logs/app_log.jsonl. Records sent before initClient
 * are dropped.
 */
public class LogReporter {

    private static final LogReporter INSTANCE = new LogReporter();

    private File logFile;
    private String currentPage;

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void initClient() {
        File dir = new File(AppContextHolder.getInstance().getContext().getFilesDir(), "logs");
        // The mkdirs result is ignored; if the directory can't be made, createNewFile throws and
        // is only logged, and logFile stays set, so later writes fail and are logged too.
        dir.mkdirs();
        logFile = new File(dir, "app_log.jsonl");
        try {
            logFile.createNewFile();
        } catch (IOException e) {
            Log.w("LogReporter", "cannot create " + logFile, e);
        }
    }

    /** Later records name this page. */
    public synchronized void onPageChanged(String url) {
        currentPage = url;
    }

    public synchronized void sendLog(String event, String type, JSONObject ext) {
        if (logFile == null) {
            return;
        }
        // Passing true keeps insertion order, so each line lists its fields in the order they are
        // put below.
        JSONObject record = new JSONObject(true);
        record.put("event", event);
        record.put("type", type);
        record.put("ext", ext);
        record.put("page", currentPage);
        record.put("uid", HDDeviceHelper.getUid());
        record.put("deviceId", HDDeviceHelper.getDeviceId());
        record.put("time", System.currentTimeMillis());
        try (OutputStream out = new FileOutputStream(logFile, true)) {
            // WriteMapNullValue keeps null fields, such as page before any onPageChanged, so every
            // line carries the same keys.
            out.write((JSON.toJSONString(record, SerializerFeature.WriteMapNullValue) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("LogReporter", "cannot write " + logFile, e);
        }
    }
}
