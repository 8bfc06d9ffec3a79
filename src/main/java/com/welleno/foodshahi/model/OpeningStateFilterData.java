package com.welleno.foodshahi.model;

/**
 * The opening_status group of FilteringOptionData. Nothing reads its members.
 */
public class OpeningStateFilterData {
}
