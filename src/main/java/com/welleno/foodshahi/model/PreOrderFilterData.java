package com.welleno.foodshahi.model;

/**
 * The pre_orders group of FilteringOptionData. Nothing reads its members.
 */
public class PreOrderFilterData {
}
