/*
 * Holds one app row of CommonAllAppsMaster, read back through its name, package name and icon.
 */
package com.garritia.photoeditor.exit.services;

/**
 * One row of CommonAllAppsMaster, in its column order.
 */
public class CommonAllApp {

    private String id;
    private String appName;
    private String packageName;
    private String promoBanner;
    private String logo;
    private String icon;

    /**
     * The argument order matches the columns Id, AppName, PackageName, PromoBanner, Logo, Icon.
     * Unlike in AllApp, promoBanner comes before logo and icon here.
     */
    public CommonAllApp(String id, String appName, String packageName, String promoBanner, String logo, String icon) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.promoBanner = promoBanner;
        this.logo = logo;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
