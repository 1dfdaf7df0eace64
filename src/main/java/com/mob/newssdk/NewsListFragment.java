/*
 * A news list page for one channel, made through newInstance, which packs the channel id and a
 * view-pager flag into the fragment arguments. On creation it reads the flag back and, on Android
 * M and later, asks for any of the phone-state, location and storage permissions still missing.
 * Once that request is answered it refreshes the location helper. The other overrides only forward
 * to the base list fragment.
 */
package com.mob.newssdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mob.newssdk.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import news.channel.ChannelInfo;
import news.list.BaseNewsListFragment;

public class NewsListFragment extends BaseNewsListFragment {

    /**
     * Read from the arguments in onCreate and reported by isInViewPager; stays false when there
     * are no arguments.
     */
    private boolean inViewPager;

    /**
     * Returns true when nothing needs asking (before M, no activity attached, or all three
     * granted); otherwise requests the missing ones with code 1024 and returns false, a result
     * onCreate ignores.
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
        // Requesting through the fragment sends the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, 1024);
        return false;
    }

    public static NewsListFragment newInstance(String channelId, boolean inViewPager) {
        NewsListFragment pageFragment = new NewsListFragment();
        Bundle args = new Bundle();
        ChannelInfo channelInfo = new ChannelInfo();
        // A null or empty id is stored as an empty id, so the channel info never holds null.
        if (!TextUtils.isEmpty(channelId)) {
            channelInfo.setChannelId(channelId);
        } else {
            channelInfo.setChannelId("");
        }
        args.putBoolean("inViewPager", inViewPager);
        // This class reads back only the boolean; the parcelable channel info is not read here.
        args.putParcelable("channelInfo", channelInfo);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    protected boolean isInViewPager() {
        return inViewPager;
    }

    @Override
    public boolean isScrollToTopPosition() {
        return super.isScrollToTopPosition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            inViewPager = args.getBoolean("inViewPager", false);
        }
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Location is refreshed after any answer to the 1024 request, granted or not.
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
}
