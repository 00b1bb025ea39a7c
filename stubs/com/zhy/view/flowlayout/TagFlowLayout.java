// Stand-in for FlowLayout (com.zhy.view.flowlayout, not served by the registry): called members only.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * FlowLayout filled from a TagAdapter. Tapping a tag whose view has no click handler of its own
 * toggles its selected state, and the adapter's onSelected hears when it becomes selected.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        if (adapter != null) adapter.attach(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        final TagAdapter adapter = mTagAdapter;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            ViewGroup.LayoutParams given = tag.getLayoutParams();
            addView(tag, given != null ? generateLayoutParams(given)
                    : new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!tag.hasOnClickListeners()) {
                tag.setOnClickListener(v -> {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) adapter.onSelected(position, v);
                });
            }
        }
    }
}
