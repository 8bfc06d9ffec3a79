package com.welleno.foodshahi.model;

/**
 * Reply of userLogout. No screen reads it, so it maps no keys.
 */
public class UserLogoutData {
}
