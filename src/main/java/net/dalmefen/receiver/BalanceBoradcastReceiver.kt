/*
 * Receives a broadcast and hands its "message" string extra to LoginManager.setBalance.
 */
package net.dalmefen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import net.dalmefen.application.LoginManager

class BalanceBoradcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val message = intent?.getStringExtra("message")

        // If the intent or the extra is missing, message is null, and toString() then passes the
        // text "null".
        LoginManager.setBalance(message.toString())

    }
}
