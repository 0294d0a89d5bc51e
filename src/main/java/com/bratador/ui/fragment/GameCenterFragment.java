/*
 * Shows a web view screen fed by a single "game" request, with pull-to-refresh turned off. The
 * host supplies the context, the name and VIP views, and a retry layout that sits outside this
 * fragment's own view. onCreate(Bundle) attaches a retry listener to that layout,
 * onCreateView(...) looks up the progress, content, hint and message views, and
 * onActivityCreated(Bundle) sends the request with a callback that is handed this fragment.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bratador.api.ApiClient;
import com.bratador.ui.R;
import com.bratador.ui.base.BaseFragment;

/**
 * Screen backed by a single "game" request, started from onActivityCreated(Bundle). It has no tabs or paging.
 */
public class GameCenterFragment extends BaseFragment {
    Context context;
    /**
     * These views are package-private, so any class in this package can show or hide them.
     */
    RelativeLayout progressBar;
    RelativeLayout contentLayout;
    TextView progressText;
    WebView webView;
    PullToRefreshWebView pullRefreshWebView;
    private RelativeLayout refreshLayout;
    private TextView msgText;
    TextView vipView;
    TextView nameView;
    private RelativeLayout contentHintLayout;

    /**
     * context, nameView, vipView and refreshLayout all come from the host. The no-argument
     * constructor leaves them null, and onCreate(Bundle) uses refreshLayout unchecked.
     */
    public GameCenterFragment(Context context, TextView nameView, TextView vipView, RelativeLayout refreshLayout) {
        this.context = context;
        this.vipView = vipView;
        this.nameView = nameView;
        this.refreshLayout = refreshLayout;
    }
    public GameCenterFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLayout belongs to the host, so its listener can be attached here, before
        // onCreateView(...) has built this fragment's views.
        refreshLayout.setOnClickListener(new GameCenterRetryClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_gamecenter, container, false);
        progressBar = (RelativeLayout) view.findViewById(R.id.rl_progressbar);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        pullRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.pull_refresh_webview_gamecenter);
        // With pulling disabled, a gesture on the web view does not start a refresh; loadGame() is
        // the load call shown here.
        pullRefreshWebView.setPullToRefreshEnabled(false);
        progressText = (TextView) view.findViewById(R.id.tv_progressBar);
        contentHintLayout = (RelativeLayout) view.findViewById(R.id.content_pichint);
        msgText = (TextView) view.findViewById(R.id.tv_msg);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadGame();
    }

    void  loadGame()
    {
        // Uses the request overload that takes no parameter map; being package-private, loadGame()
        // can be called again by other classes in this package.
        ApiClient.request(context, "game", new GameCenterCallback(this));
    }
}
