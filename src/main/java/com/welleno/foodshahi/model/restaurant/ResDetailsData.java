/*
 * Groups a restaurant's detail reply into four parts: basic info, time schedule, category names
 * and the menu. Gson builds each nested object from its own key and leaves any missing part null.
 */
package com.welleno.foodshahi.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResDetailsData {

    @SerializedName("basic_info")
    @Expose
    private BasicInfo basicInfo;
    @SerializedName("time_schedule_info")
    @Expose
    private TimeScheduleInfo timeScheduleInfo;
    @SerializedName("category_list")
    @Expose
    private List<ResDetailsCatList> categoryList;
    /**
     * Menu items share the ResDetailsMenuList type with RestaurantMenuResponse.
     */
    @SerializedName("menu_list")
    @Expose
    private List<ResDetailsMenuList> menuList;

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public TimeScheduleInfo getTimeScheduleInfo() {
        return timeScheduleInfo;
    }

    public List<ResDetailsCatList> getCategoryList() {
        return categoryList;
    }

    public List<ResDetailsMenuList> getMenuList() {
        return menuList;
    }
}
