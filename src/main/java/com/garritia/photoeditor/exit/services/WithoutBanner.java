/*
 * Holds one entry of the server's WithoutBanner list as nine strings, set only by the constructor.
 */
package com.garritia.photoeditor.exit.services;

/**
 * One entry of the server's WithoutBanner list.
 */
public class WithoutBanner {

    private String id;
    private String acName;
    private String appName;
    private String packageName;
    private String shortDiscription;
    private String logo;
    private String icon;
    private String views;
    private String downloads;

    /**
     * The order is WithBanner's without promoBanner, so icon is followed directly by views. All
     * arguments are Strings, so only their order keeps the fields apart.
     */
    public WithoutBanner(String id, String acName, String appName, String packageName, String shortDiscription,
                         String logo, String icon, String views, String downloads) {
        this.id = id;
        this.acName = acName;
        this.appName = appName;
        this.packageName = packageName;
        this.shortDiscription = shortDiscription;
        this.logo = logo;
        this.icon = icon;
        this.views = views;
        this.downloads = downloads;
    }
}
