// Stand-in for com.ramotion.paperonboarding (only 1.1.3 is served, and it is built on androidx).
package com.ramotion.paperonboarding.listeners;

public interface PaperOnboardingOnChangeListener {
    void onPageChanged(int oldElementIndex, int newElementIndex);
}
