// Stand-in for constraint-layout 2.0's Layer (android.support.constraint.helper; Central has only 1.1.3 for the
// support libs), on 1.1.3's ConstraintHelper: a view laid over the bounds of its referenced views, used as one
// click area for the group.
package android.support.constraint.helper;

import android.content.Context;
import android.support.constraint.ConstraintHelper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

public class Layer extends ConstraintHelper {

    public Layer(Context context) {
        super(context);
    }

    public Layer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** After the layout pass, covers the union of the referenced views that are not gone. */
    @Override
    public void updatePostLayout(ConstraintLayout container) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int id : getReferencedIds()) {
            View view = container.getViewById(id);
            if (view == null || view.getVisibility() == GONE) {
                continue;
            }
            left = Math.min(left, view.getLeft());
            top = Math.min(top, view.getTop());
            right = Math.max(right, view.getRight());
            bottom = Math.max(bottom, view.getBottom());
        }
        if (left <= right && top <= bottom) {
            layout(left, top, right, bottom);
        }
    }
}
