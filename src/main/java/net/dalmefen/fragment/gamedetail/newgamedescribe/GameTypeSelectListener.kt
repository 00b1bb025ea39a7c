/*
 * GameTypeAdapter calls this with the tag item whose name label was tapped.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import net.dalmefen.activity.hpcgamedetail.YdnCloudGameTypeListBean

interface GameTypeSelectListener{
     fun onTypeClick(mYdnCloudGameTypeListBean: YdnCloudGameTypeListBean)
}
