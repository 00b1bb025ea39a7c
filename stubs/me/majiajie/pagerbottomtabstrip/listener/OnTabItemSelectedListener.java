// Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip, not served by the registry):
// called members only.
package me.majiajie.pagerbottomtabstrip.listener;

/** Told when a tab becomes selected (with the one before), or the selected tab is tapped again. */
public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
