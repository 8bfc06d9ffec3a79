/*
 * Code, type and message carried together with a NotificationData list.
 */
package com.welleno.foodshahi.model

data class Notifications(
    val code: String,
    val type: String,
    val message: String,
    val notification: List<NotificationData>
)
