/*
 * Callbacks for setup completing, a page being released, and a page being selected.
 */
package video.pager;

public interface OnPageChangeListener {

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
