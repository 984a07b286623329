/*
 * Connects the scan screen back to its caller. startScan stores the listener on the shared
 * instance and launches CustomScanActivity, and deliverResult later gives that listener the
 * outcome once and then clears it. Only one listener is held at a time, so calling startScan again
 * before a result replaces the earlier listener.
 */
package app.scan;

import android.content.Context;
import android.content.Intent;

import com.calvario.shop.activity.scan.CustomScanActivity;

public class ScanHelper {

    public static ScanHelper getInstance(){
        return ScanHelperHolder.getInstance();
    }

    public interface ScanResultListener {

        // 接收扫描返回的信息
        void onScanResult(boolean success, Intent intent);
    }

    public ScanResultListener callback;

    public ScanHelper(){

    }

    public void startScan(final Context context , final ScanResultListener callback ){

        // A null context returns before the listener is stored, so the earlier listener stays in
        // place.
        if(context == null){
            return;
        }

        this.callback = callback;
        Intent intent = new Intent(context , CustomScanActivity.class);
        context.startActivity(intent);
    }
    public void deliverResult(boolean success , Intent data){
        if(this.callback != null){
            this.callback.onScanResult(success , data);
            // Clearing the listener after the call makes delivery one-shot; a second deliverResult
            // with no new startScan does nothing.
            this.callback = null;
        }
    }

    public static class ScanHelperHolder{

        public static ScanHelper instance = new ScanHelper();

        public static ScanHelper getInstance(){
            return instance;
        }
    }

}
