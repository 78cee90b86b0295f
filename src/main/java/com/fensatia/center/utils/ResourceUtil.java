/*
 * Resolves resource ids by name and type in the application's package through getIdentifier. init
 * must run before getInstance, which otherwise returns null, and a later init replaces the
 * instance.
 */
package com.fensatia.center.utils;

import android.app.Application;
import android.graphics.drawable.Drawable;

/**
 * Looks the SDK's resources up by name in the application's package.
 */
public class ResourceUtil {
    private static ResourceUtil instance;
    private final Application application;

    private ResourceUtil(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new ResourceUtil(application);
    }

    public static ResourceUtil getInstance() {
        return instance;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, and every
     * getter below passes that 0 on to its caller.
     */
    private int getIdentifier(String name, String type) {
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public Drawable getDrawable(String name) {
        return application.getDrawable(getDrawableId(name));
    }

    public int getColorId(String name) {
        return getIdentifier(name, "color");
    }
}
