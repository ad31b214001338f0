// Stand-in for com.ramotion.paperonboarding (only 1.1.3 is served, and it is built on androidx): one onboarding page.
package com.ramotion.paperonboarding;

import java.io.Serializable;

public class PaperOnboardingPage implements Serializable {
    final String title, description;
    final int bgColor, contentIconRes, bottomBarIconRes;

    public PaperOnboardingPage(String title, String description, int bgColor, int contentIconRes, int bottomBarIconRes) {
        this.title = title;
        this.description = description;
        this.bgColor = bgColor;
        this.contentIconRes = contentIconRes;
        this.bottomBarIconRes = bottomBarIconRes;
    }
}
