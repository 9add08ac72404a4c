package app.util;

import java.util.ArrayList;

/** One category of a content list (its name and icon URL). */
public class CategoryItem {
    public String app_name;
    public String app_icon;
    private static ArrayList<CategoryItem> arrAdDataStart = new ArrayList<>();
    private static ArrayList<CategoryItem> arrBackground = new ArrayList<>();

    public String getApp_name() { return app_name; }

    public void setApp_name(String app_name) { this.app_name = app_name; }

    public String getApp_icon() { return app_icon; }

    public void setApp_icon(String app_icon) { this.app_icon = app_icon; }

    /** The categories of the last list screen that loaded. */
    public static void setArrAdDataStart(ArrayList<CategoryItem> list) { arrAdDataStart = list; }

    /** The categories of the status list. */
    public static void setArrBackground(ArrayList<CategoryItem> list) { arrBackground = list; }
}
