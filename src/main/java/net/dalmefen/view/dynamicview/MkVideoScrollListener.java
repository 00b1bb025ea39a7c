/*
 * Drives video playback and paging signals for a RecyclerView laid out by a LinearLayoutManager.
 * onScrolled records the first and last visible positions, and when scrolling goes idle,
 * onScrollStateChanged runs play, relfresh and load in that order on those stored positions. play
 * starts the first video item (view type 2) that fits on screen and stops those that do not.
 * relfresh and load each keep a marker position and call the UpdateRelfreshListener once the list
 * has moved far enough past it. The mute flag given to the constructor or to setmute is passed to
 * every startPlay call.
 */
package net.dalmefen.view.dynamicview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.dalmefen.R;

public class MkVideoScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Visible range from the latest onScrolled; both stay 0 until the first scroll, so an idle
     * event before that only checks position 0.
     */
    int firstVisibleItem;
    int lastVisibleItem;
    /**
     * Last visible position at which updateRelfresh last fired; starts at 0.
     */
    int updatelastVisibleItem = 0;
    int loadlastVisibleItem = 0;

    /**
     * Last visible position at which updateload last fired; starts at 0.
     */
    int loadfirstVisibleItem;

    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the player view of the video item most recently matched in play.
     */
    Dynamicview3 lastvideo;
    private String tag;
    UpdateRelfreshListener updateRelfreshListener;
    private Boolean ismute;

    public MkVideoScrollListener(LinearLayoutManager linearLayoutManager, String tag, Boolean Ismute, UpdateRelfreshListener updateRelfreshListener) {
        this.linearLayoutManager = linearLayoutManager;
        this.tag = tag;
        this.updateRelfreshListener = updateRelfreshListener;
        this.ismute = Ismute;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        loadlastVisibleItem = lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Running only on idle makes playback and the callbacks happen once per settled scroll,
        // not on every scrolled frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            play(recyclerView);
            relfresh(recyclerView);
            load(recyclerView);
        }
    }

    private void relfresh(RecyclerView recyclerView) {
        // With the marker at 0, a last visible position of 6 gives 6 > 5, so the callback fires
        // and the marker moves to 6; the next fire needs 12. Scrolling back up gives a negative
        // difference, so nothing fires and the marker stays.
        int scrollitems = lastVisibleItem - updatelastVisibleItem;
        if (scrollitems > 5) {
            updatelastVisibleItem = lastVisibleItem;
            updateRelfreshListener.updateRelfresh();
        }
    }

    private void load(RecyclerView recyclerView) {
        // Same scheme with a wider step: marker 0 and last visible 10 give 10 > 9, so updateload
        // fires and the marker becomes 10.
        int scrollitems = lastVisibleItem - loadfirstVisibleItem;
        if (scrollitems > 9) {
            loadfirstVisibleItem = lastVisibleItem;
            updateRelfreshListener.updateload();
        }
    }

    public void play(RecyclerView recyclerView) {
        // Walks visible positions top to bottom and returns at the first video that is on screen,
        // so videos below it are not examined.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View itemView = linearLayoutManager.findViewByPosition(i);
            if (itemView != null && recyclerView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder.getItemViewType() == 2) {
                    if (lastvideo != null) {
                        lastvideo.setbg();
                        lastvideo.setplaybg();
                        lastvideo.setvideobg();
                    }
                    // lastvideo is set here, before the checks below, so the lastvideo calls
                    // inside those branches act on this same item's player.
                    lastvideo = holder.itemView.findViewById(R.id.dynamicview3_item);

                    //找到屏幕内的video，并记录位置
                    Dynamicview3 videoPlayer = holder.itemView.findViewById(R.id.dynamicview3_item);
                    //找到视频控件当前位置
                    int videoTop = itemView.getTop();
                    //得到视频的高
                    int videoHeight = videoPlayer.getHeight();

                    if(videoPlayer.getMVodPlayer() != null) {
                        // A negative top means the item starts above the list's top edge. With the
                        // threshold at 0, a top of -1 already exceeds it, so this video is stopped
                        // and its still image is shown.
                        if (videoTop < 0) {
                            if (Math.abs(videoTop) <= getPlayOrStopThreshold(videoHeight)) {
                                if (!videoPlayer.getMVodPlayer().isPlaying()) {
                                    if (lastvideo != null) {
                                        lastvideo.setbg();
                                        lastvideo.setplaybg();
                                        lastvideo.setvideobg();
                                    }
                                    videoPlayer.startPlay(ismute);
                                }
                                return;
                            } else {
                                if (videoPlayer.getMVodPlayer().isPlaying()) {
                                    videoPlayer.getMVodPlayer().stopPlay(false);
                                    //在此添加当停止播放视频时显示的图片，缓存上一帧。
                                    videoPlayer.setbg();
                                }
                            }
                        } else {
                            // How far the video's bottom reaches past the list's bottom edge. For
                            // example, item top 200, video bottom 600 and list height 900 give
                            // -100, which is below 0, so it plays. An item top of 400 gives 100,
                            // so it is stopped.
                            int distance = itemView.getTop() + videoPlayer.getBottom() - recyclerView.getHeight();
                            if (distance < getPlayOrStopThreshold(videoHeight)) {
                                if (lastvideo != null) {
                                    lastvideo.setbg();
                                    lastvideo.setplaybg();
                                    lastvideo.setvideobg();
                                }
                                videoPlayer.startPlay(ismute);
                                return;
                            } else {
                                if (videoPlayer.getMVodPlayer().isPlaying()) {
                                    videoPlayer.getMVodPlayer().stopPlay(false);
                                    //在此添加当停止播放视频时显示的图片，缓存上一帧。
                                    videoPlayer.setbg();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Affects only later startPlay calls; a video already playing keeps its sound state.
     */
    public void setmute(boolean flag){
        this.ismute = flag;
    }

    /**
     * Tolerated overhang in pixels; it is 0 for any height.
     */
    public int getPlayOrStopThreshold(int videoHeight) {
        return 0;
    }
}
