/*
 * Hosts the channel tabs and a ViewPager of news lists. onCreateView only finds the views; the
 * pager, its adapter, the page listener and the tabs are set up once NewsSdkManager.ensureReady
 * runs its callback, after which channels holds the configured list. Tab clicks and swipes both
 * end in onPageSelected, which colors the tabs. Refresh, scroll-to-top and the at-top check go to
 * the current page's list fragment and do nothing until the adapter exists.
 */
package news.portal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mob.newssdk.NewsListFragment;
import com.mob.newssdk.NewsSdkManager;
import com.mob.newssdk.R;
import com.mob.newssdk.utils.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.channel.ChannelInfo;
import news.list.BaseNewsListFragment;

/** The news portal: a tab row of the configured channels over a pager with one news list per channel. */
public class BaseNewsPortalFragment extends Fragment {

    protected ViewPager viewPager;
    protected NewsPagerAdapter pagerAdapter;
    private LinearLayout tabs;
    /**
     * Empty until the SDK is ready, so the tab row and the pager stay empty before then.
     */
    private List<ChannelInfo> channels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_portal, container, false);
        viewPager = view.findViewById(R.id.news_pager);
        tabs = view.findViewById(R.id.news_tabs);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NewsSdkManager.getInstance().ensureReady(requireContext(), new Runnable() {
            @Override
            public void run() {
                // The callback may arrive after the view is gone, and then nothing is built.
                if (getView() == null) {
                    return;
                }
                channels = NewsSdkManager.getInstance().getOptions().getChannelInfo().getChannels();
                pagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        BaseNewsPortalFragment.this.onPageSelected(position);
                    }
                });
                initMagicIndicator();
            }
        });
    }

    protected void onPageSelected(int position) {
        // Tab i gets the selected color when i equals position, and all others get the normal one.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.news_tab_selected : R.color.news_tab_normal));
        }
    }

    /** Builds the tab row, one tab per channel; a tab selects its page. */
    public void initMagicIndicator() {
        // Old tabs are removed first, so calling this again rebuilds the row rather than appending
        // to it.
        tabs.removeAllViews();
        int padding = DimenUtils.dp2px(getContext(), 12);
        for (int i = 0; i < channels.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(channels.get(i).getChannelName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Colors the tabs for the page already shown, since no page change event fires for it.
        onPageSelected(viewPager.getCurrentItem());
    }

    public boolean isScrollToTopPosition() {
        BaseNewsListFragment list = currentList();
        // With no current list, for example before the SDK is ready, it reports being at the top.
        return list == null || list.isScrollToTopPosition();
    }

    public void refreshCurrentChannel() {
        BaseNewsListFragment list = currentList();
        if (list != null) {
            list.refreshCurrentChannel();
        }
    }

    public void scrollToTopPosition() {
        BaseNewsListFragment list = currentList();
        if (list != null) {
            list.scrollToTopPosition();
        }
    }

    private BaseNewsListFragment currentList() {
        if (pagerAdapter == null) {
            return null;
        }
        // Gives the current page's fragment, or null if that page isn't attached or isn't a
        // BaseNewsListFragment.
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        return fragment instanceof BaseNewsListFragment ? (BaseNewsListFragment) fragment : null;
    }

    public class NewsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps each position to its attached fragment; filled in instantiateItem and cleared in
         * destroyItem, so it only holds pages that exist.
         */
        private final Map<Integer, Fragment> fragments = new HashMap<>();

        NewsPagerAdapter(FragmentManager fm) {
            // Only the current page is resumed, while neighboring pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment exists yet for the position, so new lists are not made
            // on every swipe.
            return NewsListFragment.newInstance(channels.get(position).getChannelId(), true);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment may be one restored by the FragmentManager rather than one from
            // getItem, so it is recorded here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }
}
