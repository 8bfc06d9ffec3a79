/*
 * One notification with its title, description, restaurants and validity text.
 */
package com.welleno.foodshahi.model

data class NotificationData(
    val title: String,
    val description: String,
    val restaurants: String,
    val validity: String
)
