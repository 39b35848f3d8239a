/*
 * Keeps one shared instance that reads and writes settings in the private SharedPreferences file
 * "SHARED_PREF": the save directory, which falls back to the MediaUtils default when unset, and a
 * purchased flag that defaults to false.
 */
package com.bribenor.videocrop.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static AppPreferences instance;

    private AppPreferences() {}

    public static AppPreferences getInstance(){
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }

    private SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("SHARED_PREF", Context.MODE_PRIVATE);
    }

    public String getSaveDirectory(Context context)
    {
        return getPrefs(context).getString("SAVE_DIRECTORY_PATH", MediaUtils.getInstance().getDefaultSaveDirectory());
    }

    public boolean isPurchased(Context context) {
        return getPrefs(context).getBoolean("PURCHASED", false);
    }

    /**
     * apply() saves asynchronously, so isPurchased sees the new value at once while the disk write
     * finishes later.
     */
    public void setPurchased(Context context, boolean purchased) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("PURCHASED", purchased);
        editor.apply();
    }
}
