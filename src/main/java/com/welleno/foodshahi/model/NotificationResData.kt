/*
 * Wraps code, type and message around a list of notification entries.
 */
package com.welleno.foodshahi.model

data class NotificationResData(
    val code: String,
    val type: String,
    val message: String,
    val notification: List<NotificationData>
)
