/*
 * Closes all activities through the application singleton, then ends the process with status 0 in
 * every case, even when closing throws.
 */
package app.debug;

import com.calvario.shop.app.HDBaseApplication;

/**
 * app 执行退出
 */
public class AppExit {
    public static void exitApp(){
        try{
            HDBaseApplication.getInstance().finishAllActivities();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }
}
