package net.dalmefen.view.pickerview.listener;

import android.view.View;

/** Told the chosen position in each column (0 for a column not shown) when the user confirms. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
