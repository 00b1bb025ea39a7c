// Stand-in for RxLifecycle's RxFragment (com.trello.rxlifecycle2.components.support; the served one
// extends the old support-library Fragment): called members only.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

/** Base fragment of the app's fragments; none of RxLifecycle's bind calls is used. */
public class RxFragment extends Fragment {
    public RxFragment() {
        super();
    }
}
