/*
 * Inflates one layout as its sole content and passes two of the title callbacks on to the
 * listener, if one is set.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0.Oo_2;

/** Stand-in for MagicIndicator's CommonPagerTitleView (not served): a title view made from a layout. */
public class CommonPagerTitleView extends FrameLayout implements Oo_2 {

    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void o8〇0〇(int index, int totalCount) {
        if (listener != null) {
            listener.o8〇0〇(index, totalCount);
        }
    }

    @Override
    public void Oo0(int index, int totalCount) {
        if (listener != null) {
            listener.Oo0(index, totalCount);
        }
    }

    public interface OnPagerTitleChangeListener {
        void o8〇0〇(int index, int totalCount);

        void Oo0(int index, int totalCount);

        void Oo(int index, int totalCount, float leavePercent, boolean leftToRight);

        void 〇0〇oO08(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
