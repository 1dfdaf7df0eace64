/*
 * A tabbed news portal that, like the list page, asks for missing phone-state, location and
 * storage permissions on creation and refreshes the location helper once the answer arrives. It
 * also keeps a refresh switch and pushes it to the list fragment of the page currently shown, both
 * when the switch is set and each time a page is selected, so a newly selected page follows the
 * last setting. The remaining overrides forward to the base portal fragment.
 */
package com.mob.newssdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mob.newssdk.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import news.list.BaseNewsListFragment;
import news.portal.BaseNewsPortalFragment;

public class NewsPortalFragment extends BaseNewsPortalFragment {

    /**
     * Defaults to allowing refresh; kept here so it can be reapplied whenever a page is selected.
     */
    private boolean refreshEnabled = true;

    /**
     * Same rule as the list page: true when nothing is missing or no activity is attached,
     * otherwise requests with code 1024 and returns false, which onCreate ignores.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        List<String> shouldRequests = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            shouldRequests.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            shouldRequests.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            shouldRequests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (shouldRequests.isEmpty()) {
            return true;
        }
        String[] permissions = new String[shouldRequests.size()];
        shouldRequests.toArray(permissions);
        requestPermissions(permissions, 1024);
        return false;
    }

    public static NewsPortalFragment newInstance() {
        return new NewsPortalFragment();
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        // Reapplies the stored flag, since setting it reaches only the page that was current at
        // that moment.
        setRefreshEnable(refreshEnabled);
    }

    @Override
    public void initMagicIndicator() {
        super.initMagicIndicator();
    }

    @Override
    public boolean isScrollToTopPosition() {
        return super.isScrollToTopPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            LocationHelper.getInstance().refreshLocation(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshCurrentChannel() {
        super.refreshCurrentChannel();
    }

    @Override
    public void scrollToTopPosition() {
        super.scrollToTopPosition();
    }

    /**
     * The flag is stored even before the pager adapter exists, so it takes effect on the next page
     * selection.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnabled = refreshEnable;
        if (pagerAdapter != null) {
            propagateRefreshEnable(refreshEnable);
        }
    }

    private void propagateRefreshEnable(boolean enabled) {
        if (pagerAdapter != null) {
            // Only the current page's fragment is updated, and only when it is a
            // BaseNewsListFragment; other pages pick the flag up when they are selected.
            int position = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getFragment(position);
            if (fragment instanceof BaseNewsListFragment) {
                ((BaseNewsListFragment) fragment).setRefreshEnable(enabled);
            }
        }
    }
}
