/*
 * Hosts a vertically paged video feed: a RecyclerView with a paging layout manager shows one
 * FeedItem per page and plays the selected one through the player shared by VideoHolder.
 * VideoLoader fetches videos in batches and inserts them before a footer item that stays last.
 * Draw-video ads are requested alongside and spliced in at a fixed interval once both the ads and
 * the batch have arrived. Page selection, visibility changes and lifecycle callbacks all lead into
 * playHolder, pauseCurrentVideo and playCurrentVideo, keyed by currentIndex, where -1 means
 * nothing is selected.
 */
package com.mob.videosdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.mob.adsdk.AdManager;
import com.mob.newssdk.utils.StringCodec;
import com.mob.videosdk.viewpager.ViewPagerLayoutManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import news.log.Logger;
import video.cache.VideoPreloader;
import video.entity.VideoItem;
import video.holder.AdHolder;
import video.holder.BaseHolder;
import video.holder.VideoHolder;
import video.item.AdFeedItem;
import video.item.FeedItem;
import video.item.FooterItem;
import video.item.ItemType;
import video.loader.VideoLoader;
import video.pager.OnPageChangeListener;
import video.util.ActivityUtils;

/**
 * 竖屏视频列表界面。
 */
public class DrawVideoFragment extends Fragment {

    public static final String TAG = StringCodec.decode("(5:9/+:3");

    /**
     * Mirrors the hidden flag last passed to onHiddenChanged; onResume and the auto-play checks
     * require it to be false as well as isHidden().
     */
    public boolean hiddenState = isHidden();
    /**
     * Stops loads from overlapping: checkAndLoadVideos sets it, and it is cleared only when a load
     * finishes or the readiness check fails.
     */
    public boolean loading;

    public RecyclerView recyclerView;
    public ViewPagerLayoutManager layoutManager;
    public DrawAdapter adapter;
    public Class<? extends DrawControllerView> controllerViewClass;
    public VideoSdk.ActionInterceptor shareClickListener;
    public VideoSdk.ProceedGuard likeClickListener;
    public VideoSdk.ProgressCallback progressListener;
    public VideoSdk.PlayerEventListener videoListener;
    /**
     * Id of an ad whose playback started or resumed while another page was current; playHolder
     * reports the held event once that ad becomes current, and an ad pause clears both fields.
     */
    public String startedVideoId;
    public String pausedVideoId;

    /**
     * Adapter position of the selected page, or -1 when none is selected; initViews and
     * onPageRelease set it to -1.
     */
    public int currentIndex;
    /**
     * Feed contents in display order; initViews seeds a FooterItem, and new videos and ads are
     * always inserted before it so it stays last.
     */
    public List<FeedItem> items = new ArrayList<>();

    public VideoLoader videoLoader = new VideoLoader();

    /**
     * 创建一个DrawVideoFragment对象
     */
    public static DrawVideoFragment newInstance() {
        VideoSdk.getInstance().getConfig();
        return new DrawVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhonePermissions();

        }

        // The player is a static on VideoHolder, so this listener sees every state change of that
        // single player, whichever page holds it.
        VideoHolder.initPlayer(getActivity());
        VideoHolder.player.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            // 上一次记录的准备/暂停状态，用于区分开始播放与恢复播放
            int interruptState = -2;

            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_ERROR:
                        VideoHolder.player.removeCallbacks(progressRunnable);
                        if (videoListener != null) {
                            videoListener.onVideoError(currentVideoId(), 1);
                        }
                        break;
                    case VideoView.STATE_PREPARED:
                        interruptState = playState;
                        break;
                    case VideoView.STATE_PLAYING:
                        if (videoListener != null) {
                            // Schedules progressRunnable for when the clip should reach its end,
                            // e.g. after 4000 ms for a 15000 ms clip at 11000 ms; error, pause and
                            // completion cancel it.
                            VideoHolder.player.postDelayed(progressRunnable, VideoHolder.player.getDuration() - VideoHolder.player.getCurrentPosition());
                            if (interruptState == VideoView.STATE_PREPARED) {
                                videoListener.onVideoStart(currentVideoId(), 1);
                            } else {
                                videoListener.onVideoResume(currentVideoId(), 1);
                            }
                        }
                        break;
                    case VideoView.STATE_PAUSED:
                        VideoHolder.player.removeCallbacks(progressRunnable);
                        if (videoListener != null) {
                            videoListener.onVideoPause(currentVideoId(), 1);
                        }
                        interruptState = playState;
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        VideoHolder.player.removeCallbacks(progressRunnable);
                        if (videoListener != null) {
                            videoListener.onVideoComplete(currentVideoId(), 1);
                        }
                        break;
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bv_fragment_draw_video, container, false);
        // initViews must run before checkAndLoadVideos, because the load callbacks and the retry
        // work through recyclerView, adapter and the footer it seeds.
        initViews(view);
        checkAndLoadVideos();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the holder on the current page, then detaches the page listener from the layout
        // manager before the loader, preloader and ads are torn down.
        BaseHolder viewHolder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (viewHolder != null) {
            viewHolder.destroy();
        }
        layoutManager.setOnPageChangeListener(null);

        videoLoader.cancel(getActivity());
        VideoPreloader.getInstance(getContext()).clear();

        // Each loaded ad is destroyed before the list is emptied; a later onCreateView starts
        // again from a single footer item via initViews.
        for (FeedItem item : items) {
            if (item instanceof AdFeedItem) {
                AdManager.DrawVideoAd ad = ((AdFeedItem) item).getAdItem();
                if (ad != null) {
                    ad.destroy();
                }
            }
        }
        items.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hiddenState = hidden;
        if (hiddenState) {
            pauseCurrentVideo();
        } else {
            playCurrentVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCurrentVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays only when the fragment is user-visible and is hidden neither by the framework flag
        // nor by the last onHiddenChanged value.
        if (getUserVisibleHint() && !isHidden() && !hiddenState) {
            playCurrentVideo();
        }
    }

    /**
     * The adapter passes the current values of these fields to each holder's constructor when it
     * creates the holder, so set them before the list is populated.
     */
    public void setControllerViewClass(Class<? extends DrawControllerView> viewClass) {
        this.controllerViewClass = viewClass;
    }

    public void setOnLikeClickListener(VideoSdk.ProceedGuard listener) {
        this.likeClickListener = listener;
    }

    public void setOnShareClickListener(VideoSdk.ActionInterceptor listener) {
        this.shareClickListener = listener;
    }

    public void setProgressListener(VideoSdk.ProgressCallback listener) {
        this.progressListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            playCurrentVideo();
        } else {
            pauseCurrentVideo();
        }
    }

    public void setVideoListener(VideoSdk.PlayerEventListener listener) {
        this.videoListener = listener;
    }

    /**
     * Returns null while currentIndex is -1 or past the end, e.g. after onDestroyView has cleared
     * items.
     */
    public final FeedItem getCurrentItem() {
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        return items.get(currentIndex);
    }

    /**
     * With no current item an empty string is returned instead of null, so listener calls and
     * equals comparisons get a non-null id.
     */
    public final String currentVideoId() {
        FeedItem item = getCurrentItem();
        if (item == null) {
            return "";
        }
        return item.getId();
    }

    /**
     * Waits for the SDK to be ready, then loads a batch; on failure it retries after 10 s. Each
     * callback checks the activity again because it may have finished meanwhile.
     */
    public final void checkAndLoadVideos() {
        final FragmentActivity activity = getActivity();
        if (loading || activity == null || !ActivityUtils.isAlive(activity)) {
            return;
        }
        loading = true;
        VideoSdk.getInstance().whenReady(activity, new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isAlive(activity)) {
                    loadVideos(activity);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isAlive(activity)) {
                    scheduleRetry();
                }
                loading = false;
            }
        });
    }

    /**
     * Does nothing before initViews or when the current page's holder is not laid out.
     */
    public final void pauseCurrentVideo() {
        if (recyclerView == null) {
            return;
        }
        BaseHolder holder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (holder != null) {
            holder.pause();
        }
    }

    public final void playCurrentVideo() {
        if (recyclerView == null) {
            return;
        }
        // Posted so the holder lookup runs after pending layout. With no selection, the first page
        // is played through playHolder, which also sends the show events; an existing selection is
        // only resumed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // 尚未选中任何位置时，从第一个开始播放
                if (-1 == currentIndex) {
                    BaseHolder holder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        currentIndex = 0;
                        playHolder(holder);
                    }
                } else {
                    BaseHolder holder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
                    if (holder != null) {
                        holder.resume();
                    }
                }
            }
        });
    }

    /**
     * Retries after 10000 ms; it posts through recyclerView, so it may only be called after
     * initViews.
     */
    public final void scheduleRetry() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAndLoadVideos();
            }
        }, 10000);
    }

    /**
     * Must run before any load: it sets currentIndex to -1 and seeds items with the footer, which
     * the load code uses as its insertion point.
     */
    public final void initViews(View view) {
        currentIndex = -1;
        items.add(new FooterItem());
        recyclerView = view.findViewById(R.id.recycler);
        adapter = new DrawAdapter();
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onInitComplete() {
                // 首页布局完成时，若列表已有视频且尚未播放，从第一个开始播放
                if (-1 == currentIndex && items.size() > 1 && getUserVisibleHint() && !isHidden() && !hiddenState) {
                    playCurrentVideo();
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The last position is the footer, so releasing it requests another batch.
                if (position == items.size() - 1) {
                    checkAndLoadVideos();
                }

                // 只有释放的是当前位置时才通知并重置当前位置
                if (position != currentIndex) {
                    return;
                }
                BaseHolder holder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.onReleased();
                }
                currentIndex = -1;
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Selecting the page that is already current is ignored, so its video is not
                // restarted.
                if (position == currentIndex) {
                    return;
                }
                currentIndex = position;
                BaseHolder holder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    playHolder(holder);
                }
            }
        });
    }

    public final void loadVideos(final Activity activity) {
        // One-element arrays let the video callback and the ad callback share state: whichever
        // finishes second calls insertAds, and adPageNum holds the size of the new video batch.
        final int[] adPageNum = new int[1];
        final List<AdManager.DrawVideoAd>[] adItems = new List[]{null};
        videoLoader.load(activity, new VideoLoader.Callback() {
            @Override
            public void onResult(List<VideoItem> list, Throwable t) {
                // An empty or failed result retries in 10 s only while the list holds nothing but
                // the footer; otherwise reaching the end of the list triggers the next attempt.
                if (list == null || list.isEmpty()) {
                    if (items.size() <= 1) {
                        scheduleRetry();
                    }
                    loading = false;
                    return;
                }

                // Index of the footer, so the batch lands just before it. Index 0 means the list
                // was empty, so it gets a full refresh and the first page auto-plays once it is
                // laid out.
                int index = items.size() - 1;
                if (index < 0) {
                    return;
                }
                items.addAll(index, list);
                if (index == 0) {
                    adapter.notifyDataSetChanged();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getUserVisibleHint() && !isHidden() && !hiddenState) {
                                BaseHolder holder = (BaseHolder) recyclerView.findViewHolderForAdapterPosition(0);
                                if (holder != null) {
                                    currentIndex = 0;
                                    playHolder(holder);
                                }
                            }
                        }
                    });
                } else {
                    adapter.notifyItemRangeInserted(index, list.size());
                }

                adPageNum[0] = list.size();
                if (adItems[0] != null) {
                    insertAds(adItems[0], adPageNum[0]);
                }
                loading = false;
            }
        });
        // Ads are requested only when the ad SDK is ready; otherwise this batch gets none.
        if (VideoSdk.getInstance().isAdSdkReady()) {
            loadAdPage(activity, adPageNum, adItems);
        }
    }

    public final void loadAdPage(final Activity activity, final int[] adPageNum, final List<AdManager.DrawVideoAd>[] adItems) {
        // adInterval is the number of feed items placed between two ads; zero or less disables
        // ads.
        int adBatchSize = VideoSdk.getInstance().getConfig().getInfo().getAdInterval();
        if (adBatchSize <= 0) {
            return;
        }
        // 列表中已有视频时，从末尾往前查找最近的广告位
        int pageNum;
        if (items.size() > 1) {
            int n = 0;
            for (int i = 0; i <= adBatchSize && (i < items.size() - 1);  i++) {
                FeedItem preItem = items.get(items.size() - 2 - i);
                if (preItem.getType() == ItemType.AD) {
                    break;
                } else {
                    n++;
                }
            }
            // n counts up to adBatchSize + 1 items back from the footer, stopping at an ad. The
            // request covers that gap plus about ten items: with interval 5 and no recent ad, n is
            // 6 and (6 + 10) / 5 asks for 3 ads.
            pageNum = (n + 10) / adBatchSize;
        } else {
            // With only the footer present, interval 5 gives (8 + 5) / 5 = 2 ads and interval 20
            // gives 1.
            pageNum = (10 - 2 + adBatchSize) / adBatchSize;
        }
        if (pageNum <= 0) {
            return;
        }
        String placementId = VideoSdk.getDefaultString();
        AdManager.getInstance().loadDrawVideoAd(activity, placementId, pageNum, new AdManager.DrawVideoAdListener() {
            @Override
            public void onAdShow(String adId) {

            }

            @Override
            public void onError(String adId, int code, String message) {
                Logger.error(TAG, "loadDrawVideoAd error: code=" + code + " message=" + message);
            }

            @Override
            public void onVideoResume(String adId) {
                if (videoListener != null) {
                    // A start or resume from an ad that is not the current page is held in
                    // startedVideoId or pausedVideoId, and playHolder reports it when that ad
                    // becomes current.
                    if (adId.equals(currentVideoId())) {
                        videoListener.onVideoResume(adId, 2);
                    } else {
                        pausedVideoId = adId;
                    }
                }
            }

            @Override
            public void onVideoPause(String adId) {
                if (videoListener != null) {
                    videoListener.onVideoPause(adId, 2);
                }
                // A pause clears both held ids, so a start or resume that was held back is not
                // reported later.
                startedVideoId = null;
                pausedVideoId = null;
            }

            @Override
            public void onVideoComplete(String adId) {
                if (videoListener != null) {
                    videoListener.onVideoComplete(adId, 2);
                }
            }

            @Override
            public void onAdClick(String adId) {
            }

            @Override
            public void onVideoStart(String adId) {
                if (videoListener != null) {
                    if (adId.equals(currentVideoId())) {
                        videoListener.onVideoStart(adId, 2);
                    } else {
                        startedVideoId = adId;
                    }
                }
            }

            @Override
            public void onAdLoad(List<AdManager.DrawVideoAd> list) {
                // If the video batch has already arrived, its size is in adPageNum and the ads go
                // in now; otherwise loadVideos inserts them when its batch comes in.
                adItems[0] = list;
                if (adPageNum[0] > 0) {
                    insertAds(adItems[0], adPageNum[0]);
                }
            }
        });
    }

    public final void insertAds(List<AdManager.DrawVideoAd> ads, int newPageNum) {
        // Ads more than newPageNum + 10 items before the footer are destroyed and their slots
        // emptied, and bindItem drops such empty slots when they are bound. E.g. 31 items with a
        // new batch of 10 clears ads at indexes 10 down to 0.
        int keepRecentVideoNum = 10;
        for (int i = items.size() - 1 - newPageNum - keepRecentVideoNum; i >= 0 ; i--) {
            FeedItem item = items.get(i);
            if (item instanceof AdFeedItem) {
                AdFeedItem ai = (AdFeedItem) item;
                AdManager.DrawVideoAd adItem = ai.getAdItem();
                if (adItem != null) {
                    adItem.destroy();
                    ai.setAdItem(null);
                }
            }
        }

        int adBatchSize = VideoSdk.getInstance().getConfig().getInfo().getAdInterval();
        if (adBatchSize <= 0) {
            return;
        }
        // 2 is used when the new batch is the only content, so the first ad follows the first two
        // items.
        int firstAdIndex = 2;
        int size = items.size();
        // 新加入的视频之前还有内容时，从其前面往前查找最近的广告位
        if (size > newPageNum + 1) {
            int preAdIndex = -1;
            // Scans back from the item just before the new batch for at most adBatchSize + 1
            // positions; the first new ad goes adBatchSize items after the ad found, or after
            // where the scan stopped. E.g. interval 5 with 10 old videos, 10 new ones and the
            // footer (size 21) checks 9 down to 4, so firstAdIndex is 4 + 1 + 5 = 10.
            for (int i = 0; i <= adBatchSize; i++) {
                preAdIndex = items.size() - 2 - newPageNum - i;
                if (preAdIndex < 0) {
                    break;
                }
                FeedItem preItem = items.get(preAdIndex);
                if (preItem.getType() == ItemType.AD) {
                    break;
                }
            }
            int firstAdNum = preAdIndex + 1;
            firstAdIndex = firstAdNum + adBatchSize;
        }
        // Inserting from the highest target down leaves lower targets unshifted, so consecutive
        // ads end up exactly adBatchSize items apart: targets 20, 15 and 10 become ads at 10, 16
        // and 22. A target not below the current size is skipped, so no ad goes after the footer.
        for (int i = ads.size() - 1; i >= 0; i--) {
            int index = adBatchSize * i + firstAdIndex;
            if (index < items.size()) {
                AdManager.DrawVideoAd item = ads.get(i);
                items.add(index, new AdFeedItem(item));
                adapter.notifyItemInserted(index);
            }
        }
    }



    public class DrawAdapter extends RecyclerView.Adapter {

        /**
         * View types are ItemType ordinals, and onCreateViewHolder maps them back with values().
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType().ordinal();
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemType type = ItemType.values()[viewType];
            View itemView = LayoutInflater.from(parent.getContext()).inflate(type.layoutResId, parent, false);
            try {
                // Each holder class named by an ItemType must declare this public five-argument
                // constructor; if it is missing, creation fails here with a RuntimeException.
                Constructor constructor = type.viewHolderClass.getConstructor(View.class, VideoSdk.ProceedGuard.class, VideoSdk.ActionInterceptor.class, VideoSdk.ProgressCallback.class, Class.class);
                return (BaseHolder) constructor.newInstance(itemView, likeClickListener, shareClickListener, progressListener, controllerViewClass);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            bindItem((BaseHolder) viewHolder, position);
        }

        public void bindItem(BaseHolder viewHolder, final int position) {
            FeedItem item = items.get(position);
            // An ad slot whose ad was destroyed by insertAds is dropped instead of bound. The
            // removal is posted because RecyclerView does not allow adapter changes while it is
            // binding.
            if (item instanceof AdFeedItem && ((AdFeedItem) item).getAdItem() == null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // the list may have moved since the bind: remove the item where it is now
                        int index = items.indexOf(item);
                        if (index >= 0) {
                            items.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                });
                return;
            }

            viewHolder.bind(item, position);

            // 预加载从当前位置起的两个视频
            for (int i = 0; i < 2; i++) {
                // The loop stops at the end of items, and entries that are not a VideoItem, such
                // as the footer or ads, are skipped.
                int nextPosition = position + i;
                if (nextPosition >= items.size()) {
                    break;
                }
                FeedItem next = items.get(nextPosition);

                Activity activity = getActivity();
                if (next instanceof VideoItem && activity != null) {
                    VideoItem videoItem = (VideoItem) next;
                    VideoPreloader.getInstance(activity).preload(videoItem.getVideoInfo().getPlayUrl(), position);
                }
            }

            // Loading near the end starts only once the list has more than 10 items and fires for
            // the last three positions, e.g. positions 10 to 12 of 13 items; shorter lists rely on
            // the footer's release in onPageRelease.
            boolean needLoadMoreVideos = (items.size() > 10);
            if (needLoadMoreVideos) {
                if (position >= items.size() - 3) {
                    checkAndLoadVideos();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Returns true when nothing needs asking: below API 23, with no activity, or with all three
     * permissions granted. Otherwise it requests the missing ones with request code 0x400 and
     * returns false.
     */
    public final boolean requestPhonePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Activity activity = getActivity();
        if(activity == null){
            return true;
        }
        ArrayList<String> permissions = new ArrayList<String>();
        if(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=  PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.isEmpty()) {
            return true;
        }
        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);
        requestPermissions(permissionArray, 0x400);
        return false;
    }

    /**
     * Fires when the clip is expected to end and reschedules itself one clip length later, so a
     * looping clip gives a complete-and-start pair each time it wraps. isFirst holds when the
     * position is under 500 ms or the end was overshot by under 500 ms. E.g. for a 15000 ms clip,
     * firing at 200 ms reports the pair and reschedules in 14800 ms, and firing at 15100 ms
     * reports it and reschedules in 14900 ms.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any queued copy of itself before it reschedules.
            VideoHolder.player.removeCallbacks(this);
            if (VideoHolder.player.isPlaying() && videoListener != null) {
                long curTime = VideoHolder.player.getCurrentPosition();
                long remainingTime = VideoHolder.player.getDuration() - curTime;
                boolean isFirst = curTime < 500;
                if (remainingTime <= 0) {
                    isFirst = remainingTime > -500;
                    remainingTime += VideoHolder.player.getDuration();
                }
                VideoHolder.player.postDelayed(this, remainingTime);

                // 刚循环回到开头时，视为一次播放完成并重新开始
                if (isFirst) {
                    String currentVideoId = currentVideoId();
                    videoListener.onVideoComplete(currentVideoId, 1);
                    videoListener.onVideoStart(currentVideoId, 1);
                }
            }
        }
    };

    /**
     * Starts playback, then sends a show event tagged 1 for a VideoHolder or 2 for an AdHolder;
     * any other holder gets no event. For ads it also delivers a held start or resume that arrived
     * while the ad was not current.
     */
    public final void playHolder(BaseHolder viewHolder) {
        viewHolder.play();
        if (videoListener == null) {
            return;
        }
        int viewType = 2;
        if (viewHolder instanceof VideoHolder) {
            viewType = 1;
        } else if (viewHolder instanceof AdHolder) {
            viewType = 2;
        } else {
            return;
        }

        String videoId = currentVideoId();
        videoListener.onVideoShow(videoId, viewType);
        if (2 == viewType) {
            if (videoId.equals(startedVideoId)) {
                videoListener.onVideoStart(startedVideoId, 2);
                startedVideoId = null;
            }
            if (videoId.equals(pausedVideoId)) {
                videoListener.onVideoResume(pausedVideoId, 2);
                pausedVideoId = null;
            }
        }
    }
}
