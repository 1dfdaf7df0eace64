/*
 * Shows one channel's news titles in a RecyclerView under a SwipeRefreshLayout. The channel comes
 * from the fragment arguments in onCreate. loadNews asks the news server for that channel's list
 * when the view is built, on every pull and on refreshCurrentChannel; on the main looper it then
 * either replaces the adapter's whole list or logs a warning and keeps the old one. Tapping a row
 * starts NewsArticleActivity with the item, the channel id and the channel name looked up in the
 * SDK options.
 */
package news.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mob.newssdk.NativeBridge;
import com.mob.newssdk.NewsSdkManager;
import com.mob.newssdk.R;
import com.mob.newssdk.utils.DimenUtils;
import com.mob.newssdk.utils.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import news.article.NewsArticleActivity;
import news.channel.ChannelInfo;
import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import news.log.Logger;
import news.model.ApiResponse;
import news.model.NewsItem;

/** One channel's news list from the news server, pull to refresh when enabled; an item opens its article. */
public abstract class BaseNewsListFragment extends Fragment {

    private ChannelInfo channelInfo;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private final NewsAdapter adapter = new NewsAdapter();
    /**
     * Kept apart from the view, so a setRefreshEnable call made before onCreateView is applied
     * once the layout exists.
     */
    private boolean refreshEnable = true;

    protected abstract boolean isInViewPager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments holding a "channelInfo" parcelable are required, because loadNews reads its
        // id.
        channelInfo = getArguments().getParcelable("channelInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list, container, false);
        refreshLayout = view.findViewById(R.id.news_refresh);
        recyclerView = view.findViewById(R.id.news_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(refreshEnable);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });
        // The first load starts as the view is built, and the refresh spinner is not shown for it.
        loadNews();
        return view;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        // Before the view exists, only the flag is stored.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }

    public void refreshCurrentChannel() {
        if (refreshLayout != null) {
            // Setting refreshing in code shows the spinner, which the load callbacks turn off
            // again; before the view exists, nothing happens.
            refreshLayout.setRefreshing(true);
            loadNews();
        }
    }

    public void scrollToTopPosition() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public boolean isScrollToTopPosition() {
        // canScrollVertically(-1) is false at the top; with no view, the list also counts as being
        // at the top.
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    private void loadNews() {
        RequestParams params = new RequestParams();
        params.put("channelId", channelInfo.getChannelId());
        // The anonymous subclass fixes ApiResponse<List<NewsItem>> as the body type, and the
        // callback runs on the main looper so it can touch the views.
        NetworkClient.getInstance().request(NativeBridge.getInstance().getBaseUrl() + "/list", params,
                new HttpCallback<ApiResponse<List<NewsItem>>>(Looper.getMainLooper()) {
                    @Override
                    public void onResponse(HttpCall call, HttpResponse<ApiResponse<List<NewsItem>>> response) {
                        // The spinner is stopped on every outcome, success or not.
                        refreshLayout.setRefreshing(false);
                        ApiResponse<List<NewsItem>> body = response.getBody();
                        // Example: a 200 reply with code 1 logs "list: code=200" and leaves the
                        // shown list unchanged; only code 0 with data replaces it.
                        if (body == null || body.getCode() != 0 || body.getData() == null) {
                            Logger.warn("newssdk", "list: code=" + response.code());
                            return;
                        }
                        // The server's list is used directly rather than copied, and the whole
                        // list is redrawn.
                        adapter.items = body.getData();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpCall call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        Logger.warn("newssdk", "list: " + t.getMessage());
                    }
                });
    }

    private void openArticle(NewsItem item) {
        String channelName = null;
        // Linear scan by id with no break: if several channels share the id, the last one's name
        // is used, and no match leaves the name null.
        for (ChannelInfo channel : NewsSdkManager.getInstance().getOptions().getChannelInfo().getChannels()) {
            if (channel.getChannelId().equals(channelInfo.getChannelId())) {
                channelName = channel.getChannelName();
            }
        }
        startActivity(new Intent(getActivity(), NewsArticleActivity.class)
                .putExtra("item", item)
                .putExtra("channelId", channelInfo.getChannelId())
                .putExtra("channelName", channelName));
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty, so getItemCount is 0 before the first load.
         */
        private List<NewsItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a single padded, full-width TextView showing the title.
            TextView title = new TextView(parent.getContext());
            int padding = DimenUtils.dp2px(parent.getContext(), 12);
            title.setPadding(padding, padding, padding, padding);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(title) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NewsItem item = items.get(position);
            ((TextView) holder.itemView).setText(item.getTitle());
            // The listener is set on every bind, so a recycled row opens its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticle(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
