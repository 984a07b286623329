// Stand-in for the UT device-id SDK: getUtdid() returns a random id made once per install and kept
// in the stand-in's own preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("utdevice_stub", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString();
            sp.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
