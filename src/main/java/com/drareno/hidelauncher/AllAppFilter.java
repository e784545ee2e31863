package com.drareno.hidelauncher;

import android.content.ComponentName;

import com.drareno.SHOUJIYINCANG.AppFilter;

import java.util.HashSet;

public class AllAppFilter extends AppFilter {

    private static HashSet<String> allowedPackages;

    /**
     * The set is fetched only on the first call and kept in a static field shared by all
     * instances.
     */
    private HashSet<String> getAllowedPackages() {
        if (allowedPackages == null) {
            allowedPackages = DeviceUtil.getExcludedPackages();
        }
        return allowedPackages;
    }

    // Shows every app except this one and the packages in the set
    @Override
    public boolean shouldShow(ComponentName app) {

        return !app.getPackageName().equals("com.drareno.SHOUJIYINCANG") && !getAllowedPackages().contains(app.getPackageName());
    }
}
