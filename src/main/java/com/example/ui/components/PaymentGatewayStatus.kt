/*
 * Lists the five states a payment gateway display can be in.
 */
package com.example.ui.components

enum class PaymentGatewayStatus {
    IDLE, PROCESSING, SUCCESSFUL, FAILED, PENDING
}
