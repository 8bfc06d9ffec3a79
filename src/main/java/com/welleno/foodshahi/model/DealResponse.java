package com.welleno.foodshahi.model;

/**
 * Reply of getTopDealList. No screen reads it, so it maps no keys.
 */
public class DealResponse {
}
