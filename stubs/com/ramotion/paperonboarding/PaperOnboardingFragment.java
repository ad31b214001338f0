// Stand-in for com.ramotion.paperonboarding (only 1.1.3 is served, and it is built on androidx), written from this
// app's calls: an android.support.v4 Fragment that shows one page at a time, with the bottom icons of all pages and
// the current one marked. A swipe to the left shows the next page, one to the right the previous, each telling the
// change listener; a swipe to the left on the last page calls the right-out listener.
package com.ramotion.paperonboarding;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ramotion.paperonboarding.listeners.PaperOnboardingOnChangeListener;
import com.ramotion.paperonboarding.listeners.PaperOnboardingOnRightOutListener;

import java.util.ArrayList;

public class PaperOnboardingFragment extends Fragment {
    private static final String ELEMENTS = "elements";
    private ArrayList<PaperOnboardingPage> pages;
    private int current;
    private float downX;
    private PaperOnboardingOnChangeListener onChangeListener;
    private PaperOnboardingOnRightOutListener onRightOutListener;
    private LinearLayout root, bar;
    private ImageView icon;
    private TextView title, description;

    public static PaperOnboardingFragment newInstance(ArrayList<PaperOnboardingPage> elements) {
        PaperOnboardingFragment fragment = new PaperOnboardingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ELEMENTS, elements);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnChangeListener(PaperOnboardingOnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setOnRightOutListener(PaperOnboardingOnRightOutListener listener) {
        onRightOutListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pages = (ArrayList<PaperOnboardingPage>) getArguments().getSerializable(ELEMENTS);
        Context context = inflater.getContext();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(24);
        description = new TextView(context);
        description.setGravity(Gravity.CENTER);
        for (TextView view : new TextView[]{title, description}) {
            view.setTextColor(Color.BLACK);
            view.setPadding(0, 24, 0, 24);
        }
        bar = new LinearLayout(context);
        for (PaperOnboardingPage page : pages) {
            ImageView barIcon = new ImageView(context);
            barIcon.setImageResource(page.bottomBarIconRes);
            barIcon.setPadding(16, 16, 16, 16);
            bar.addView(barIcon);
        }
        root.addView(icon);
        root.addView(title);
        root.addView(description);
        root.addView(bar);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    swiped(event.getX() - downX, ViewConfiguration.get(view.getContext()).getScaledTouchSlop());
                }
                return true;
            }
        });
        show(current);
        return root;
    }

    private void swiped(float distance, int slop) {
        if (distance < -slop) {
            if (current < pages.size() - 1) {
                show(current + 1);
            } else if (onRightOutListener != null) {
                onRightOutListener.onRightOut();
            }
        } else if (distance > slop && current > 0) {
            show(current - 1);
        }
    }

    /**
     * Swaps background, icon, texts and bar highlight at once, with no transition, unlike the
     * library, whose page changes are animated with a circular background reveal.
     */
    private void show(int index) {
        int old = current;
        current = index;
        PaperOnboardingPage page = pages.get(index);
        root.setBackgroundColor(page.bgColor);
        icon.setImageResource(page.contentIconRes);
        title.setText(page.title);
        description.setText(page.description);
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
        }
        if (old != index && onChangeListener != null) {
            onChangeListener.onPageChanged(old, index);
        }
    }
}
