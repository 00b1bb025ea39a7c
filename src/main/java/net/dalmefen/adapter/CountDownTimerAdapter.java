package net.dalmefen.adapter;

import android.os.CountDownTimer;

/**
 * A count-down timer whose ticks do nothing; subclasses act on onFinish.
 */
public abstract class CountDownTimerAdapter extends CountDownTimer {
    public CountDownTimerAdapter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
