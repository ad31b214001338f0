// Stand-in for com.mikepenz:crossfader (no version is served here), written from this app's calls. build() puts a
// SlidingPaneLayout where the content stood: its side pane holds the first view (the full drawer) and the second (the
// mini drawer), and the content keeps the second's width free, so a closed pane shows the mini drawer and an open one
// the full drawer.
package com.mikepenz.crossfader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Crossfader {
    private View content, first, second;
    private int firstWidth, secondWidth;
    private SlidingPaneLayout pane;

    public Crossfader withContent(View content) {
        this.content = content;
        return this;
    }

    public Crossfader withFirst(View first, int width) {
        this.first = first;
        this.firstWidth = width;
        return this;
    }

    public Crossfader withSecond(View second, int width) {
        this.second = second;
        this.secondWidth = width;
        return this;
    }

    // the pane starts closed; nothing of the crossfader's own is saved to restore
    public Crossfader withSavedInstance(Bundle savedInstance) {
        return this;
    }

    public Crossfader build() {
        Context context = content.getContext();
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        parent.removeView(content);

        // the content stays in a frame of its own, so that the pane still slides while the content is gone
        FrameLayout frame = new FrameLayout(context);
        frame.addView(content);
        FrameLayout side = new FrameLayout(context);
        side.addView(first, firstWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        side.addView(second, secondWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        SlidingPaneLayout.LayoutParams params = new SlidingPaneLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = secondWidth;

        pane = new SlidingPaneLayout(context);
        pane.addView(side, firstWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pane.addView(frame, params);
        pane.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                fade(slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                fade(1);
            }

            @Override
            public void onPanelClosed(View panel) {
                fade(0);
            }
        });
        fade(0);
        parent.addView(pane, index, contentParams);
        return this;
    }

    private void fade(float offset) {
        first.setAlpha(offset);
        first.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        second.setAlpha(1 - offset);
        second.setVisibility(offset < 1 ? View.VISIBLE : View.GONE);
    }

    public SlidingPaneLayout getCrossFadeSlidingPaneLayout() {
        return pane;
    }

    public boolean isCrossFaded() {
        return pane.isOpen();
    }

    public void crossFade() {
        if (pane.isOpen()) {
            pane.closePane();
        } else {
            pane.openPane();
        }
    }
}
