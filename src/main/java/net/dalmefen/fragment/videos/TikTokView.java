/*
 * Shows one video item in a vertical feed: a player surface with thumbnail, play button, loading,
 * error and progress overlays, plus like, comment-count and follow controls. A TXVodPlayerWrapper
 * handed in through setTXVodPlayer plays the video; its callbacks (onPlayerStatusChange,
 * seekbarChanged) drive the overlays and progress, and taps on the view pause or resume it.
 * onTouchEvent tells single taps, which reach the click listener after a 300 ms delay, from double
 * taps, which like the video and float a heart. A like goes to the server through OkGo; on success
 * the bean is updated and an EVENT_FOCUSLIKE broadcast lets other TikTokView instances showing the
 * same video id mirror it, each view skipping its own broadcast by comparing the random uuid made
 * in setTikTokBean. setTikTokBean must run before any like, comment or event handling, since those
 * paths dereference selectTikTokBean.
 */
package net.dalmefen.fragment.videos;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Objects;
import java.util.UUID;

import kotlin.Pair;

import net.dalmefen.R;
import net.dalmefen.activity.videopersoncenter.UserFocusEntity;
import net.dalmefen.activity.videoplayer.TXVodPlayerWrapper;
import net.dalmefen.adapter.AnimationListenerAdapter;
import net.dalmefen.application.LoginManager;
import net.dalmefen.entity.ComResult;
import net.dalmefen.entity.SimpleResult;
import net.dalmefen.http.Apis;
import net.dalmefen.http.JsonCallback;
import net.dalmefen.utils.AnimFunKt;
import net.dalmefen.utils.Event;
import net.dalmefen.utils.EventManager;
import net.dalmefen.utils.EventType;
import net.dalmefen.utils.ExtendFunKt;
import net.dalmefen.utils.LogUtil;
import net.dalmefen.utils.MacUtilKt;
import net.dalmefen.utils.ScreenUtil;
import net.dalmefen.utils.SubscriberListener;
import net.dalmefen.view.LoadingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 一个视频 item 的视图
 * */
public class TikTokView extends FrameLayout implements SubscriberListener, TXVodPlayerWrapper.IVodPlayerWapperListener {
    private static final String TAG = "TikTokView";
    private RelativeLayout include_txvideo;
    private ImageView thumb;
    private ImageView video_like;
    private ImageView screen_land;
    private ImageView video_comment;
    /**
     * Written by setId; the like request and event matching take the video id from
     * selectTikTokBean instead.
     */
    private String id;
    private String videoUrl;
    /**
     * Picks the direction of the next like request in toggleLike; set by setIsLiked and flipped by
     * changeLikeStatus.
     */
    private boolean isLiked = false;
    private int likeCount = 0;
    private TextView video_like_count;
    private int commentCount = 0;
    private TextView video_comment_count;//评论数量
    private ImageView mPlayBtn;
    /**
     * True while a like request is in flight, from toggleLike until the OkGo onFinish callback;
     * the like button and double tap both skip toggleLike while it is set, so only one request
     * runs at a time.
     */
    private boolean isLikeChanging = false;
    private TXCloudVideoView mtxcloud_videovidew;
    /**
     * Wraps the bound bean, its feed position and a per-binding random uuid; the uuid lets onEvent
     * ignore broadcasts this same view sent, while the bean id matches other views showing the
     * same video.
     */
    private SelectTikTokBean selectTikTokBean;
    private LoadingView loadingView;//加载中视图
    private LinearLayout errorlayout;//错误状态
    private TextView retry_btn;//重试按钮
    private ImageView video_addfocus;//关注作者
    private TextView video_focused;//已经关注
    private ProgressBar videoprogressbar;
    /**
     * Baseline for the progress bar: the first progress value seen after a zero-progress callback,
     * subtracted in setViewProgess so the bar counts from where this playback began.
     */
    private int startDuration = 0;
    /**
     * Last raw progress value received from the player, kept public for outside readers.
     */
    public int mVideoProgress;

    /*
    1：播放暂停
    2：正在播放
    3：播放准备中
    4：播放失败
    * */
    private int currentState;
    /**
     * Instance fields, not static constants, holding the codes 1 to 4 listed above; currentState
     * starts at 0, which matches none of them.
     */
    public int CURRENT_PAUSE = 1;
    public int CURRENT_PLAY = 2;
    public int CURRENT_PREPARED = 3;
    public int CURRENT_ERROR = 4;

    /**
     * Touch-down coordinates, compared on ACTION_UP against mScaledTouchSlop to decide whether the
     * finger moved too far for a tap.
     */
    private int mStartX;
    private int mStartY;
    //触屏事件发生抖动pix
    private int mScaledTouchSlop;
    /**
     * Delayed messages on this Handler: what 111 performs the single-tap click, what 113 ends a
     * double-tap streak by clearing startLike.
     */
    private Handler touchHandler;
    /**
     * Time of the last ACTION_UP that counted as a first tap, or -1 when no first tap is waiting
     * for a partner.
     */
    private long preUpTime;
    /**
     * Set by a second tap within 300 ms and cleared by message 113 500 ms after the last up, so
     * further quick taps in the streak keep spawning hearts and schedule no clicks.
     */
    private boolean startLike;

    private boolean mVideoPause = false;
    private TXVodPlayerWrapper mVodPlayer;
    private NewTikTokController mTikTokController;

    /**
     * Each of the three constructors runs this same setup: register for events, inflate the
     * controller layout into this view, look up the child views and attach the tap, retry and like
     * listeners plus the touch handler; a change here must be repeated in all three.
     */
    public TikTokView(Context context) {
        super(context);
        // Registration comes before inflation, so events can reach onEvent from construction on,
        // before setTikTokBean has run.
        initEvent();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        include_txvideo = findViewById(R.id.include_txvideo);
        mPlayBtn = findViewById(R.id.play_btn);
        video_like = findViewById(R.id.video_like);
        screen_land = findViewById(R.id.screen_land);
        mtxcloud_videovidew = findViewById(R.id.mtxcloud_videovidew);
        video_like_count = findViewById(R.id.video_like_count);
        video_comment_count = findViewById(R.id.video_comment_count);
        video_comment = findViewById(R.id.video_comment);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        errorlayout = (LinearLayout) findViewById(R.id.errorlayout);
        retry_btn = (TextView) findViewById(R.id.retry_btn);
        video_addfocus = (ImageView) findViewById(R.id.video_addfocus);
        video_focused = (TextView) findViewById(R.id.video_focused);
        //配置加载动画
        loadingView.setTimePeriod(2);
        videoprogressbar = findViewById(R.id.videoprogressbar);
        // When LoginManager reports 1 for isAppCheckingState, the comment icon and count are
        // hidden for the life of this view; the check is made only once, at construction.
        if (LoginManager.INSTANCE.isAppCheckingState() == 1) {
            video_comment_count.setVisibility(View.GONE);
            video_comment.setVisibility(View.GONE);
        } else {
            video_comment_count.setVisibility(View.VISIBLE);
            video_comment.setVisibility(View.VISIBLE);

        }
        // Fired by performClick from the touch handler, not directly by the finger, because
        // onTouchEvent consumes the gesture and posts the click 300 ms later.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the error state a tap only hides the error overlay and asks the player to
                // resume; currentState stays CURRENT_ERROR until a status callback changes it.
                if (currentState == CURRENT_ERROR) {
                    errorlayout.setVisibility(View.GONE);
                    mVodPlayer.resumePlay();
                } else if (mVodPlayer != null) {
                    // Playing: pause, keep the thumbnail hidden and show the play button. Not
                    // playing: resume and hide the play button. The progress bar stays visible
                    // both ways.
                    if (mVodPlayer.isPlaying()) {
                        currentState = CURRENT_PAUSE;
                        mVodPlayer.pausePlay();
                        LogUtil.e("STATE_PAUSED " + hashCode());
                        thumb.setVisibility(GONE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        videoprogressbar.setVisibility(VISIBLE);
                        mVideoPause = false;
                    } else {
                        currentState = CURRENT_PLAY;
                        mVodPlayer.resumePlay();
                        thumb.setVisibility(GONE);
                        mPlayBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        videoprogressbar.setVisibility(VISIBLE);
                        mVideoPause = true;
                    }
                }
            }
        });

        // Retry hides the error overlay and resumes the bound player; the overlays are then
        // updated by the LOADING, PREPARED or ERROR status callbacks that follow.
        retry_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                errorlayout.setVisibility(View.GONE);
                mVodPlayer.resumePlay();
            }
        });

        // System touch slop in pixels; an up within this distance of the down on both axes counts
        // as a tap.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


        // A like needs a non-empty login token; without one a login-request event is broadcast
        // instead. With a token, a tap while a request is in flight does nothing.
        video_like.setOnClickListener(view -> {
            LogUtil.i("TiktokView", "like btn click");
            if (!LoginManager.INSTANCE.getToken().isEmpty()) {
                if (!isLikeChanging) {
                    toggleLike();
                }
            } else {
                EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_SHOWLOGIN));
            }

        });


        // -1 marks that no first tap is pending.
        preUpTime = -1;
        startLike = false;

        // No Looper is passed, so the handler uses the constructing thread's looper, and
        // performClick and the startLike reset run there.
        touchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 111) {
                    performClick();

                }
                if (msg.what == 113) {
                    startLike = false;
                }
            }
        };
    }


    /**
     * Same setup as the single-argument constructor, for inflation from XML.
     */
    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEvent();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        include_txvideo = findViewById(R.id.include_txvideo);
        mPlayBtn = findViewById(R.id.play_btn);
        video_like = findViewById(R.id.video_like);
        screen_land = findViewById(R.id.screen_land);
        mtxcloud_videovidew = findViewById(R.id.mtxcloud_videovidew);
        video_like_count = findViewById(R.id.video_like_count);
        video_comment_count = findViewById(R.id.video_comment_count);
        video_comment = findViewById(R.id.video_comment);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        errorlayout = (LinearLayout) findViewById(R.id.errorlayout);
        retry_btn = (TextView) findViewById(R.id.retry_btn);
        video_addfocus = (ImageView) findViewById(R.id.video_addfocus);
        video_focused = (TextView) findViewById(R.id.video_focused);
        //配置加载动画
        loadingView.setTimePeriod(2);
        videoprogressbar = findViewById(R.id.videoprogressbar);
        if (LoginManager.INSTANCE.isAppCheckingState() == 1) {
            video_comment_count.setVisibility(View.GONE);
            video_comment.setVisibility(View.GONE);
        } else {
            video_comment_count.setVisibility(View.VISIBLE);
            video_comment.setVisibility(View.VISIBLE);

        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentState == CURRENT_ERROR) {
                    errorlayout.setVisibility(View.GONE);
                    mVodPlayer.resumePlay();
                } else if (mVodPlayer != null) {
                    if (mVodPlayer.isPlaying()) {
                        currentState = CURRENT_PAUSE;
                        mVodPlayer.pausePlay();
                        LogUtil.e("STATE_PAUSED " + hashCode());
                        thumb.setVisibility(GONE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        videoprogressbar.setVisibility(VISIBLE);
                        mVideoPause = false;
                    } else {
                        currentState = CURRENT_PLAY;
                        mVodPlayer.resumePlay();
                        thumb.setVisibility(GONE);
                        mPlayBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        videoprogressbar.setVisibility(VISIBLE);
                        mVideoPause = true;
                    }
                }
            }
        });

        retry_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                errorlayout.setVisibility(View.GONE);
                mVodPlayer.resumePlay();
            }
        });

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


        video_like.setOnClickListener(view -> {
            LogUtil.i("TiktokView", "like btn click");
            if (!LoginManager.INSTANCE.getToken().isEmpty()) {
                if (!isLikeChanging) {
                    toggleLike();
                }
            } else {
                EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_SHOWLOGIN));
            }

        });


        preUpTime = -1;
        startLike = false;

        touchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 111) {
                    performClick();

                }
                if (msg.what == 113) {
                    startLike = false;
                }
            }
        };
    }

    /**
     * Same setup as the other constructors, with a default style attribute.
     */
    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEvent();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        include_txvideo = findViewById(R.id.include_txvideo);
        mPlayBtn = findViewById(R.id.play_btn);
        video_like = findViewById(R.id.video_like);
        screen_land = findViewById(R.id.screen_land);
        mtxcloud_videovidew = findViewById(R.id.mtxcloud_videovidew);
        video_like_count = findViewById(R.id.video_like_count);
        video_comment_count = findViewById(R.id.video_comment_count);
        video_comment = findViewById(R.id.video_comment);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        errorlayout = (LinearLayout) findViewById(R.id.errorlayout);
        retry_btn = (TextView) findViewById(R.id.retry_btn);
        video_addfocus = (ImageView) findViewById(R.id.video_addfocus);
        video_focused = (TextView) findViewById(R.id.video_focused);
        //配置加载动画
        loadingView.setTimePeriod(2);
        videoprogressbar = findViewById(R.id.videoprogressbar);
        if (LoginManager.INSTANCE.isAppCheckingState() == 1) {
            video_comment_count.setVisibility(View.GONE);
            video_comment.setVisibility(View.GONE);
        } else {
            video_comment_count.setVisibility(View.VISIBLE);
            video_comment.setVisibility(View.VISIBLE);

        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentState == CURRENT_ERROR) {
                    errorlayout.setVisibility(View.GONE);
                    mVodPlayer.resumePlay();
                } else if (mVodPlayer != null) {
                    if (mVodPlayer.isPlaying()) {
                        currentState = CURRENT_PAUSE;
                        mVodPlayer.pausePlay();
                        LogUtil.e("STATE_PAUSED " + hashCode());
                        thumb.setVisibility(GONE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        videoprogressbar.setVisibility(VISIBLE);
                        mVideoPause = false;
                    } else {
                        currentState = CURRENT_PLAY;
                        mVodPlayer.resumePlay();
                        thumb.setVisibility(GONE);
                        mPlayBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        errorlayout.setVisibility(View.GONE);
                        videoprogressbar.setVisibility(VISIBLE);
                        mVideoPause = true;
                    }
                }
            }
        });

        retry_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                errorlayout.setVisibility(View.GONE);
                mVodPlayer.resumePlay();
            }
        });

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


        video_like.setOnClickListener(view -> {
            LogUtil.i("TiktokView", "like btn click");
            if (!LoginManager.INSTANCE.getToken().isEmpty()) {
                if (!isLikeChanging) {
                    toggleLike();
                }
            } else {
                EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_SHOWLOGIN));
            }

        });


        preUpTime = -1;
        startLike = false;

        touchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 111) {
                    performClick();

                }
                if (msg.what == 113) {
                    startLike = false;
                }
            }
        };
    }

    /**
     * Adds this view to EventManager's subscribers so broadcast events arrive in onEvent; every
     * constructor calls it first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    private void initEvent() {
        EventManager.INSTANCE.register(this);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.videoUrl = url;
    }

    /**
     * Only the value 1 means liked; any other value shows the normal icon.
     */
    public void setIsLiked(int isliked) {
        isLiked = isliked == 1;
        if (isLiked) {
            video_like.setImageResource(R.mipmap.like_select);
        } else {
            video_like.setImageResource(R.mipmap.like_normal);
        }
    }

    /**
     * Sets the count shown and the base that changeLikeStatus adds to or takes from.
     */
    public void setLikeNumber(int number) {
        likeCount = number;
        video_like_count.setText(number + "");
    }

    /**
     * Sets the count shown and the base that toggleCommentNumber and commentCountPlus add one to.
     */
    public void setCommentNumber(int number) {
        commentCount = number;
        video_comment_count.setText(number + "");
    }

    /**
     * Adds one comment to the count, the label and the bound bean. isSend true broadcasts
     * EVENT_COMMENT with this view's bean so other views of the same video add one too; onEvent
     * passes false, so a received update is not broadcast again.
     */
    public void toggleCommentNumber(boolean isSend) {
        commentCount++;
        video_comment_count.setText(commentCount + "");
        selectTikTokBean.getTikTokBean().setCommentNum(commentCount);
        if (isSend) {
            EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_COMMENT, selectTikTokBean));
        }

    }

    /**
     * Each call makes a fresh uuid, so broadcasts sent under an earlier binding no longer count as
     * this view's own. Only the string "1" in ishorizontal shows the landscape button and centers
     * the thumbnail unscaled; any other value, null included, fits it to the view.
     */
    public void setTikTokBean(NewTiktokBean newTiktokBean, int position) {

        selectTikTokBean = new SelectTikTokBean(newTiktokBean, position, UUID.randomUUID().toString());
        if (Objects.equals(selectTikTokBean.getTikTokBean().getIshorizontal(), "1")) {
            screen_land.setVisibility(VISIBLE);
            thumb.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            screen_land.setVisibility(GONE);
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        ExtendFunKt.showImage(this.thumb, getContext(), newTiktokBean.getPicurl(), R.mipmap.videosbg);
    }


    /**
     * Asks the server for the opposite of the current isLiked state; isLiked itself only changes
     * once the request succeeds, in changeLikeStatus.
     */
    void toggleLike() {
        isLikeChanging = true;
        if (isLiked) {

            likeRequest("dynamic_collection", false);

        } else {

            likeRequest("dynamic_collection", true);
        }
    }


    public TXCloudVideoView getTxCloudVideoView() {
        return mtxcloud_videovidew;
    }


    /**
     * Builds the URL from the communityPath base plus the named interface path and sends token,
     * target, targetId and a status of "1" for add or "0" for remove, with the parameters passed
     * through addMac. tag(this) groups the request under this view in OkGo. Only onSuccess changes
     * the like state; in every outcome onFinish clears isLikeChanging so the next like can be
     * sent.
     */
    public void likeRequest(String interfaceName, boolean isAdd) {


        String status = isAdd ? "1" : "0";
        OkGo.<ComResult<SimpleResult>>get(Apis.INSTANCE.getApi("communityPath").getValue() + Apis.INSTANCE.getInterface(interfaceName, false))
                .tag(this)
                .params(MacUtilKt.addMac(
                        new Pair<>("token", LoginManager.INSTANCE.getToken()),
                        new Pair<>("target", selectTikTokBean.getTikTokBean().getTarget().toString()),
                        new Pair<>("targetId", selectTikTokBean.getTikTokBean().getTargetId().toString()),
                        new Pair<>("status", status)))
                .execute(new JsonCallback<ComResult<SimpleResult>>() {
                    @Override
                    public void onSuccess(Response<ComResult<SimpleResult>> response) {
                        LogUtil.i("TiktokView", "toggleLike btn click");
                        changeLikeStatus(isAdd, true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isLikeChanging = false;
                    }
                });
    }

    /**
     * Applies a like change locally: from likeCount 10, isAdd true gives 11 and ispraise 1, isAdd
     * false gives 9 and ispraise 0. The count moves relative to this view's own likeCount. isSend
     * true broadcasts the updated bean as EVENT_FOCUSLIKE; onEvent calls with false so mirrored
     * changes are not sent back out.
     */
    private void changeLikeStatus(boolean isAdd, boolean isSend) {


        int isLike = selectTikTokBean.getTikTokBean().getIspraise();
        if (isAdd) {
            likeCount++;
            isLike = 1;
        } else {
            likeCount--;
            isLike = 0;
        }
        selectTikTokBean.getTikTokBean().setIspraise(isLike);
        selectTikTokBean.getTikTokBean().setLikeNum(likeCount);
        if (isSend) {
            EventManager.INSTANCE.sendEvent(new Event(EventType.EVENT_FOCUSLIKE, selectTikTokBean));
        }
        video_like_count.setText(likeCount + "");
        // The pivot is the icon's center, so it scales in place; the width and height are only
        // known after layout.
        video_like.setPivotX(video_like.getWidth() / 2);
        video_like.setPivotY(video_like.getHeight() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        // Adding shrinks the icon to nothing, swaps to the selected image when the Y shrink ends,
        // then regrows it with a bounce after a 200 ms start delay. Removing swaps to the normal
        // image at once, and the set then starts with no children.
        if (isAdd) {
            ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(video_like, "scaleX", 1, 0).setDuration(200);
            ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(video_like, "scaleY", 1, 0).setDuration(200);
            animatorY1.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    video_like.setImageResource(R.mipmap.like_select);
                }
            });
            ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(video_like, "scaleX", 0, 1).setDuration(200);
            ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(video_like, "scaleY", 0, 1).setDuration(200);
            animatorX2.setStartDelay(200);
            animatorX2.setInterpolator(new BounceInterpolator());
            animatorY2.setStartDelay(200);
            animatorY2.setInterpolator(new BounceInterpolator());
            animatorSet.playTogether(animatorX1, animatorY1, animatorX2, animatorY2);
        } else {
            video_like.setImageResource(R.mipmap.like_normal);
        }
        animatorSet.setDuration(400);
        animatorSet.start();
        // Flips isLiked rather than setting it from isAdd; toggleLike reads it to choose the next
        // request direction.
        isLiked = !isLiked;
    }

    /**
     * Consumes ACTION_DOWN so the matching ACTION_UP arrives. Trace: an up at t=0 with no pending
     * tap stores the time and, if within slop, posts the click for t=300. A second up at t=200
     * cancels that click, clears preUpTime, sets startLike and runs doubleTouch. An up 300 ms or
     * more after the stored one counts as a new first tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                return true;

            case MotionEvent.ACTION_UP:
                boolean isUp;
                if (preUpTime == -1) {
                    preUpTime = System.currentTimeMillis();
                    isUp = true;
                } else {
                    long currentTime = System.currentTimeMillis();
                    long duration = currentTime - preUpTime;
                    if (duration < 300) {
                        touchHandler.removeMessages(111);
                        preUpTime = -1;
                        isUp = false;
                        startLike = true;
                    } else {
                        preUpTime = currentTime;
                        isUp = true;
                    }
                }
                // Only a first tap that stayed within the slop and is not part of an active
                // double-tap streak schedules the delayed click; otherwise the tap still updates
                // preUpTime but no click follows.
                if (isUp) {
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    //在有效范围内click
                    if (Math.abs(upX - mStartX) < mScaledTouchSlop && Math.abs(upY - mStartY) < mScaledTouchSlop && !startLike) {
                        touchHandler.sendEmptyMessageDelayed(111, 300L);
                    }
                }
                if (startLike) {
                    doubleTouch(event.getX(), event.getY());
                }
                // Each up pushes the end of the streak to 500 ms after the latest up, so a run of
                // quick taps stays in double-tap mode.
                touchHandler.removeMessages(113);
                touchHandler.sendEmptyMessageDelayed(113, 500L);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Likes only when not yet liked and no request is in flight, so a double tap never removes a
     * like; the heart animation plays every time. getContext() is cast to Activity to read the
     * screen width, so this view must be created with an Activity context.
     */
    private void doubleTouch(float x, float y) {
        if (!isLiked && !isLikeChanging) {
            toggleLike();
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.like_big);
        // The heart is 300 px square; subtracting 150 centers it horizontally on the tap, and
        // subtracting 350 places it above the finger.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, 300);
        imageView.setTranslationX(x - 150);
        imageView.setTranslationY(y - 350);
        addView(imageView, lp);
        float endX;
        // The heart drifts toward the middle: on a 1080 px screen a tap at x=800 ends at 500, a
        // tap at x=200 ends at 350, and a tap exactly at 540 ends at 390.
        if (x > (ScreenUtil.INSTANCE.getScreenWidth((Activity) getContext())) / 2) {
            endX = x - 300;
        } else if (x < (ScreenUtil.INSTANCE.getScreenWidth((Activity) getContext())) / 2) {
            endX = x + 150;
        } else {
            endX = x - 150;
        }
        // Over 800 ms it fades out, rises to 650 px above the tap and grows to 1.5x; the end
        // listener removes it so hearts do not pile up in the view.
        imageView.animate().alpha(0.0f).translationX(endX).translationY(y - 650).scaleX(1.5f).scaleY(1.5f).setDuration(800).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(imageView);
            }
        }).start();
    }

    /**
     * true swaps the follow button for the followed label, false swaps back; each side scales from
     * the edge where the two widgets meet (button bottom, label top), and the set gives every
     * child a bounce interpolator.
     */
    public void changeFocus(boolean isFocus) {
        if (isFocus) {


            video_addfocus.setPivotX(video_addfocus.getWidth() / 2);
            video_addfocus.setPivotY(video_addfocus.getHeight());
            video_focused.setPivotX(video_focused.getWidth() / 2);
            video_focused.setPivotY(0);
            ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(video_addfocus, "scaleX", 1, 0).setDuration(300);
            ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(video_addfocus, "scaleY", 1, 0).setDuration(300);
            // At the end of the button shrink its background becomes the followed image and the
            // label is shown; 500 ms later the button is hidden and its add background restored,
            // ready for a later unfollow.
            animatorY1.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    video_addfocus.setBackground(getContext().getDrawable(R.mipmap.video_foucs));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video_addfocus.setVisibility(GONE);
                            video_addfocus.setBackground(getContext().getDrawable(R.mipmap.video_addfocus));
                        }
                    }, 500);
                    video_focused.setVisibility(VISIBLE);

                }
            });

            ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(video_focused, "scaleX", 0, 1).setDuration(300);
            ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(video_focused, "scaleY", 0, 1).setDuration(300);
            // The label grows only after the 300 ms button shrink, so the two never scale at the
            // same moment.
            animatorX2.setStartDelay(300);
            animatorY2.setStartDelay(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX1, animatorY1, animatorX2, animatorY2);
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.setupEndValues();
            animatorSet.start();
        } else {


            video_addfocus.setPivotX(video_addfocus.getWidth() / 2);
            video_addfocus.setPivotY(video_addfocus.getHeight());
            video_focused.setPivotX(video_focused.getWidth() / 2);
            video_focused.setPivotY(0);
            // Reverse order: the label shrinks first, and the button grows after a 300 ms delay.
            ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(video_addfocus, "scaleX", 0, 1).setDuration(300);
            ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(video_addfocus, "scaleY", 0, 1).setDuration(300);
            animatorY1.setStartDelay(300);
            animatorX1.setStartDelay(300);
            ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(video_focused, "scaleX", 1, 0).setDuration(300);

            ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(video_focused, "scaleY", 1, 0).setDuration(300);
            // At the end of the label's X shrink the button gets its add background and becomes
            // visible, and the label is made invisible.
            animatorX2.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    video_addfocus.setBackground(getContext().getDrawable(R.mipmap.video_addfocus));
                    video_addfocus.setVisibility(VISIBLE);
                    video_focused.setVisibility(INVISIBLE);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX1, animatorY1, animatorX2, animatorY2);
            animatorSet.setInterpolator(new BounceInterpolator());
            animatorSet.setupEndValues();
            animatorSet.start();
        }
    }

    /**
     * Handles broadcasts from other views and screens; every case reads selectTikTokBean, so an
     * event arriving before setTikTokBean fails here.
     */
    @Override
    public void onEvent(Event eventMessage) {
        switch (eventMessage.getEventType()) {
            // Ignores this view's own broadcast (same uuid) and events for a different video id;
            // otherwise mirrors the sender's ispraise without broadcasting again.
            case EventType.EVENT_FOCUSLIKE: {
                SelectTikTokBean selectTikTokBean = (SelectTikTokBean) eventMessage.getData();
                if (selectTikTokBean.getUuid().equals(this.selectTikTokBean.getUuid())) {
                    break;
                } else if (!selectTikTokBean.getTikTokBean().getId().equals(this.selectTikTokBean.getTikTokBean().getId())) {
                    break;
                } else {
                    if (selectTikTokBean.getTikTokBean().getIspraise() == 1) {
                        changeLikeStatus(true, false);
                    } else {
                        changeLikeStatus(false, false);

                    }
                }
                break;
            }

            // The payload is a SelectTikTokBean from another view or a bare id String from
            // elsewhere. A match on video id adds one comment here, unless the bean carries this
            // view's own uuid, whose count is already updated.
            case EventType.EVENT_COMMENT: {
                Object data = eventMessage.getData();
                Object id = data instanceof SelectTikTokBean ? ((SelectTikTokBean) data).getTikTokBean().getId() : (String) data;
                boolean own = data instanceof SelectTikTokBean && ((SelectTikTokBean) data).getUuid().equals(selectTikTokBean.getUuid());

                if (!own && selectTikTokBean.getTikTokBean().getId().equals(id)) {
                    toggleCommentNumber(false);
                    LogUtil.d(TAG, selectTikTokBean.getTikTokBean().getId() + "----" + id);
                }
                break;
            }

            // Follow changes match on the author id compared with the bound video's companyid, so
            // every view of that author's videos updates its follow widgets.
            case EventType.EVENT_FOCUSSTATUS: {
                UserFocusEntity userFocusEntity = (UserFocusEntity) eventMessage.getData();
                LogUtil.d(TAG, selectTikTokBean.getUuid() + "----" + selectTikTokBean.getUuid());
                LogUtil.d(TAG, selectTikTokBean.getTikTokBean().getId() + "-id---" + selectTikTokBean.getTikTokBean().getId());
                if (userFocusEntity.getAuthorid().equals(selectTikTokBean.getTikTokBean().getCompanyid())) {
                    changeFocus(userFocusEntity.getFocusStatus());
                }

                break;
            }

            default:
                break;
        }

    }

    public void setTikTokController(NewTikTokController controller) {
        mTikTokController = controller;
    }

    public RelativeLayout getIncludetxvideo() {
        return include_txvideo;
    }

    //显示进度
    public void setViewProgess(int seekBarProgress, int duration) {
        mVideoProgress = seekBarProgress;
        if (startDuration == 0) {
            startDuration = seekBarProgress;
        }
        int progress = seekBarProgress - startDuration;
        if (duration > 0 && progress > 0) {
            int p = Math.round(progress * 100.0f / duration);
            videoprogressbar.setProgress(p);
        }
    }

    /**
     * One of the CURRENT_* codes once a tap or status callback has set it, otherwise 0.
     */
    public int getVideoCurrentState() {
        return currentState;
    }

    public void setTXVodPlayer(TXVodPlayer player) {

    }

    /**
     * Binds the wrapper to this view's surface and registers this view for its status and progress
     * callbacks; the tap, retry and startPlay paths need this done first.
     */
    public void setTXVodPlayer(TXVodPlayerWrapper player) {
        mVodPlayer = player;
        mVodPlayer.setPlayerView(mtxcloud_videovidew);
        mVodPlayer.setVodChangeListener(this);
    }

    /**
     * Plays through resumePlay; overlays change when the player reports its status back.
     */
    public void startPlay() {
        mVodPlayer.resumePlay();
    }

    /**
     * A progress of 0 marks a fresh start: it resets the bar baseline and hides the loading and
     * progress views. The controller set through setTikTokController receives every update before
     * the bar does, so it must be set before playback.
     */
    @Override
    public void seekbarChanged(Bundle bundle) {
        int seekBarProgress = bundle.getInt("EVT_PLAY_PROGRESS");
        int durationTotal = bundle.getInt("EVT_PLAY_DURATION");
        if (seekBarProgress == 0) {
            startDuration = 0;
            loadingView.setVisibility(View.GONE);
            videoprogressbar.setVisibility(View.GONE);
        } else {
            videoprogressbar.setVisibility(View.VISIBLE);
        }
        //更新进度进入控制器中处理视频运行
        mTikTokController.setWatchProgess(seekBarProgress, durationTotal);
        setViewProgess(seekBarProgress, durationTotal);
    }

    /**
     * Each player status sets the overlays. LOADING shows the spinner, ERROR shows the retry
     * layout and sets CURRENT_ERROR, PREPARED and PLAYING hide the play button, spinner and error,
     * PAUSED shows the play button, and BEGIN resets the bar and fades out the thumbnail over 300
     * ms.
     */
    @Override
    public void onPlayerStatusChange(TXVodPlayerWrapper.TxVodStatus status) {
        if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            // 开始加载动画
            mVideoPause = false;
            loadingView.setVisibility(View.VISIBLE);
        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ERROR) {
            mVideoPause = false;
            currentState = CURRENT_ERROR;
            errorlayout.setVisibility(View.VISIBLE);

        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED) {
            currentState = CURRENT_PREPARED;
            mVideoPause = true;
            LogUtil.e("STATE_PLAYING " + hashCode());
            LogUtil.i(TAG, "STATUS_PREPARED");
            //停止加载动画
            mPlayBtn.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorlayout.setVisibility(View.GONE);
            videoprogressbar.setProgress(0);
            videoprogressbar.setVisibility(View.VISIBLE);
        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
            LogUtil.i(TAG, "STATE_PLAYING");
            //停止加载动画
            mPlayBtn.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorlayout.setVisibility(View.GONE);
            videoprogressbar.setVisibility(View.VISIBLE);
        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) {
            LogUtil.i(TAG, "STATUS_PAUSED");
            mPlayBtn.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorlayout.setVisibility(View.GONE);
            videoprogressbar.setVisibility(View.VISIBLE);
        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_BEGIN) {
            videoprogressbar.setProgress(0);
            AnimFunKt.fadeOut(thumb, 300L);
        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
        } else if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_STOPPED) {
        }
    }

    /**
     * Adds one to the shown count only; unlike toggleCommentNumber it neither updates the bound
     * bean nor broadcasts.
     */
    public void commentCountPlus() {
        commentCount++;
        video_comment_count.setText(commentCount + "");
    }
}
