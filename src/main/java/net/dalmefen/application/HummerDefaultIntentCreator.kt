/*
 * Decides which activity a Hummer navigator page opens in. Hummer and custom pages both go to
 * NetDiskActivity with the base page params appended, while web pages go to WebActivity with the
 * page URL as an extra.
 */
package net.dalmefen.application

import android.content.Context
import android.content.Intent

import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.adapter.navigator.impl.DefaultIntentCreator

import net.dalmefen.activity.mynetdisk.NetDiskActivity
import net.dalmefen.activity.web.WebActivity

class HummerDefaultIntentCreator : DefaultIntentCreator() {
    override fun createHummerIntent(context: Context?, page: NavPage?): Intent{
        val intent = Intent(context, NetDiskActivity::class.java)
        appendBaseIntentParams(intent, page)
        return intent
    }

    override fun createWebIntent(context: Context?, page: NavPage?): Intent {
        val intent = Intent(context, WebActivity::class.java)
        // Web pages skip appendBaseIntentParams and carry only these two extras; a null page puts
        // a null weburl.
        intent.putExtra("action", "url")
        intent.putExtra("weburl",page?.url)
        return intent
    }

    override fun createCustomIntent(context: Context?, page: NavPage?): Intent {
        val intent = Intent(context, NetDiskActivity::class.java)
        appendBaseIntentParams(intent, page)
        return intent
    }
}
