package net.dalmefen.view.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the chosen date when the user confirms a time picker. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
