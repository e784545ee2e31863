/*
 * Decides which apps are listed: all except this app's own package and DeviceUtil's exclusion set.
 */
package com.drareno.hidelauncher;

import android.content.ComponentName;

import com.drareno.SHOUJIYINCANG.AppFilter;

import java.util.HashSet;

public class AllAppFilter extends AppFilter {

    /**
     * Static cache filled on the first shouldShow call and never reset, so it is shared across
     * instances for the process lifetime.
     */
    private static HashSet<String> excludedPackages;

    private HashSet<String> getExcludedPackages() {
        if (excludedPackages == null) {
            excludedPackages = DeviceUtil.getExcludedPackages();
        }
        return excludedPackages;
    }

    // Shows every app except this one and the packages in the set
    @Override
    public boolean shouldShow(ComponentName app) {

        return !app.getPackageName().equals("com.drareno.SHOUJIYINCANG") && !getExcludedPackages().contains(app.getPackageName());
    }
}
