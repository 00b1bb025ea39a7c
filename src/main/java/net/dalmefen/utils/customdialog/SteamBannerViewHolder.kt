/*
 * Caches the child views of one banner item in a RecyclerView list so that binding code can fill
 * texts and images and switch step layouts without searching the view tree again. All lookups
 * happen once in the initializer. The holder then stores itself in the item view's tag, so code
 * that only has the View can get the holder back.
 */
package net.dalmefen.utils.customdialog

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

class SteamBannerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Starts at 0 and is never changed here, so whoever binds the holder must set it.
     */
    var mPosition: Int = 0
    /**
     * Each view field is nullable because findViewById returns null when the id is missing from
     * the inflated layout, so callers should check before use.
     */
    var  steamemailbanneritembg: ImageView?=null
    var  steamemailbanneritembg2: ImageView?=null
    var  steamemailbanneriteaccountmbg3: ImageView?=null
    var  steamemailbanneritempassbg3: ImageView?=null
    /**
     * Three separate step containers, probably shown or hidden in turn by the binding code.
     */
    var  steamemailstep1: RelativeLayout?=null
    var  steamemailstep2: RelativeLayout?=null
    var  steamemailstep3: RelativeLayout?=null

    var  steamemail: TextView?=null
    var  steamemailbanneritemtitle: TextView?=null
    var  steamemailbanneritemtitle2: TextView?=null
    var  steamaccount3: TextView?=null
    var  steampassword3: TextView?=null
    var  steamemailcopy: TextView?=null
    var  steamemailchangename: TextView?=null
    var  steamstep: TextView?=null
    var  steamstep2: TextView?=null
    var  steamstep3: TextView?=null
    var  steamemailbanneritemnamecopy: TextView?=null
    var  steamemailbanneritempasscopy: TextView?=null


    /**
     * Runs once per holder; RecyclerView reuses holders across rows, so rebinding skips these
     * lookups.
     */
    init {
        steamemailbanneritembg= itemView.findViewById(R.id.steamemail_banneritembg);
        steamemailbanneritembg2= itemView.findViewById(R.id.steamemail_banneritembg2);
        steamemailbanneriteaccountmbg3= itemView.findViewById(R.id.steamemail_banneriteaccountmbg3);
        steamemailbanneritempassbg3= itemView.findViewById(R.id.steamemail_banneritempassbg3);
        steamemailstep1= itemView.findViewById(R.id.steamemail_step1);
        steamemailstep2= itemView.findViewById(R.id.steamemail_step2);
        steamemailstep3= itemView.findViewById(R.id.steamemail_step3);
        steamemail= itemView.findViewById(R.id.steamemail);
        steamemailbanneritemtitle= itemView.findViewById(R.id.steamemail_banneritemtitle);
        steamemailbanneritemtitle2= itemView.findViewById(R.id.steamemail_banneritemtitle2);
        steamaccount3= itemView.findViewById(R.id.steam_account3);
        steampassword3= itemView.findViewById(R.id.steam_password3);
        steamemailcopy= itemView.findViewById(R.id.steamemail_copy);
        steamemailchangename= itemView.findViewById(R.id.steamemail_changename);
        steamstep= itemView.findViewById(R.id.steamstep);
        steamstep2= itemView.findViewById(R.id.steamstep2);
        steamstep3= itemView.findViewById(R.id.steamstep3);
        steamemailbanneritemnamecopy= itemView.findViewById(R.id.steamemail_banneritemnamecopy);
        steamemailbanneritempasscopy= itemView.findViewById(R.id.steamemail_banneritempasscopy);

        // Lets a click listener or similar code that only holds itemView recover this holder and
        // its position.
        itemView.tag=this
    }

}
