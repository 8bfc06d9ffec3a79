/*
 * Same wrapper fields, plus a top-level validity string beside the notifications.
 */
package com.welleno.foodshahi.model

data class NotificationResponse(
    val code: String,
    val type: String,
    val message: String,
    val validity: String,
    val notification: List<NotificationData>
)
