/*
 * Dispatches a custom broadcast by its "type" extra into one of three app events, each carrying an
 * entity built from the intent's string extras. Verification and special-time messages are
 * forwarded as they arrive. Advertising data is parsed and sent only when an advertistingId is
 * present. Unknown or missing types are ignored.
 */
package net.dalmefen.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil

class SDLBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val type = intent?.getStringExtra("type")
        when(type) {
            "verified" -> {
                val message = intent?.getStringExtra("message")
                val typemessage = intent?.getStringExtra("typemessage")

                EventManager.sendEvent(Event(EventType.EVENT_VERIFIED, VerifiedEntity(message,typemessage)))
            }
            "specialtime" -> {
                val discountMessage = intent?.getStringExtra("discountMessage")
                EventManager.sendEvent(Event(EventType.EVENT_SPECIALTIME, SpecialTimeEntity(discountMessage)))
            }
            "Advertising" -> {
                val link = intent?.getStringExtra("link")
                val weight = intent?.getStringExtra("weight")
                val time = intent?.getStringExtra("time")
                val picUrl=intent?.getStringExtra("picUrl")
                val picUrlVid=intent?.getStringExtra("picUrlVido")
                val vidoTime=intent?.getStringExtra("videoTime")
                // This local type shadows the outer one inside the branch; a missing adType
                // becomes "0" below.
                val type=intent?.getStringExtra("adType")
                val advertistingId=intent?.getStringExtra("advertistingId")
                LogUtil.i("mina","xAxis:${intent?.getStringExtra("xAxis")}")
                // Without an id no AdvertisEntity can be built, so the broadcast is dropped
                // without any log.
                if ( advertistingId !=null) {
                    // Layout numbers arrive as strings. Unparsable or absent ones fall back to
                    // defaults: for example, an xAxis of "abc" gives 0.29f and a missing rate
                    // gives 1.78f.
                    val ad= AdvertisEntity(advertistingId,weight,link,time,picUrl,picUrlVid,vidoTime,type ?: "0",
                        intent?.getStringExtra("xAxis")?.toFloatOrNull() ?: 0.29f,
                        intent?.getStringExtra("yAxis")?.toFloatOrNull() ?: 0.29f,
                        intent?.getStringExtra("width")?.toFloatOrNull() ?: 0.43f,
                        intent?.getStringExtra("rate")?.toFloatOrNull() ?: 1.78f)

                    EventManager.sendEvent(Event(EventType.EVENT_ADVERTISING, ad))
                }
            }
            else -> {
            }
        }
    }
    }
