// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.FragmentContainerHelper): drives
// a MagicIndicator from page selections alone, animating the scroll from the old page to the new.
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int duration = 150;
    /** The navigator starts on page 0. */
    private int lastSelectedIndex = 0;
    private ValueAnimator scrollAnimator;

    /**
     * Drives only the one MagicIndicator passed in, whereas the library's helper can take several
     * indicators and keeps them all in step.
     */
    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (selectedIndex == lastSelectedIndex) {
            return;
        }
        float from = lastSelectedIndex;
        if (scrollAnimator != null) {
            from = (float) scrollAnimator.getAnimatedValue();
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        lastSelectedIndex = selectedIndex;
        magicIndicator.onPageSelected(selectedIndex);
        if (!smooth) {
            magicIndicator.onPageScrolled(selectedIndex, 0f, 0);
            magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            return;
        }
        magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        final ValueAnimator animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int position = (int) Math.floor(value);
            magicIndicator.onPageScrolled(position, value - position, 0);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    magicIndicator.onPageScrolled(selectedIndex, 0f, 0);
                    magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    if (scrollAnimator == animator) {
                        scrollAnimator = null;
                    }
                }
            }
        });
        scrollAnimator = animator;
        animator.start();
    }
}
