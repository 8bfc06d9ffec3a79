/*
 * Defines shared string values that name member details such as name, phone, validity,
 * percentages, bill limits and restaurant list.
 */
package com.welleno.foodshahi.utils;

public class Utils {
    /**
     * These fields are not final, so any class can reassign them, and every later reader then sees
     * the new value.
     */
    public static String _foodshahi_member_name = "member_name";
    public static String _foodshahi_member_phone = "member_phone";
    public static String _foodshahi_member_address = "member_address";
    public static String _foodshahi_member_validity = "member_validity";
    public static String _foodshahi_member_online_parcentage = "member_online_per";
    public static String _foodshahi_member_res_percentage = "member_res_per";
    public static String _foodshahi_member_minimum_bill = "member_min_bill";
    public static String _foodshahi_member_maximum_bill = "member_max_bill";
    public static String _foodshahi_member_restaurants = "member_res_list";

}
