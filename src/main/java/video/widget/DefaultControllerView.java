/*
 * Built-in controller overlay inflated from bv_controller. VideoHolder calls onBind for each item,
 * onProgressUpdate every second, and the click methods once its listeners agree. The view draws
 * the title, the like colour and a progress bar, and shares through the system chooser.
 */
package video.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.videosdk.DrawControllerView;
import com.mob.videosdk.R;

/**
 * 默认控制器：标题、点赞和分享按钮、播放进度
 */
public class DefaultControllerView extends DrawControllerView {

    private final TextView titleView;
    private final TextView likeView;
    private final ProgressBar progressBar;

    public DefaultControllerView(Context context) {
        super(context);
        inflate(context, R.layout.bv_controller, this);
        titleView = findViewById(R.id.bv_title);
        likeView = findViewById(R.id.bv_like);
        progressBar = findViewById(R.id.bv_progress);
    }

    @Override
    public void onBind(String content, int index) {
        // Resetting the colour and the progress keeps a reused page from showing the previous
        // item's state.
        titleView.setText(content);
        likeView.setTextColor(Color.WHITE);
        progressBar.setProgress(0);
    }

    @Override
    public void onProgressUpdate(String content, int curTimeInSeconds, int totalTimeInSeconds, int index) {
        // The bar counts in seconds, e.g. 12 of 65 seconds fills about 18% of it.
        progressBar.setMax(totalTimeInSeconds);
        progressBar.setProgress(curTimeInSeconds);
    }

    @Override
    public void onShareClick(String content, int index, String shareTitle, String shareDesc, String shareURL) {
        // The shared text is the URL itself, and the title serves as both the subject and the
        // chooser heading.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, shareTitle).putExtra(Intent.EXTRA_TEXT, shareURL);
        getContext().startActivity(Intent.createChooser(send, shareTitle));
    }

    @Override
    public void onLikeClick(String content, int index, boolean isLike) {
        likeView.setTextColor(isLike ? Color.RED : Color.WHITE);
    }
}
