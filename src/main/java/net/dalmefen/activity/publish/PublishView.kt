/*
 * Callbacks for a publish view: loadedCoverUrl must be implemented, and both success hooks default
 * to nothing.
 */
package net.dalmefen.activity.publish

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.story.StoryEntity

interface PublishView : BaseView{

    fun loadedCoverUrl(url: ThumbImageEntity?)

    fun releaseDynamicSuccess(storyEntity: StoryEntity){}

    fun releaseProductCommentSuccess(){}

}
