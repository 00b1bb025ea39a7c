/*
 * Presenter for the full-screen video screen, with only the base presenter's behaviour.
 */
package net.dalmefen.activity.videofull

import net.dalmefen.base.BasePresenterImpl

class VideoFullPersenterImpl : BasePresenterImpl<VideoFullContract.VideoFullView>(), VideoFullContract.VideoFullPresenter
