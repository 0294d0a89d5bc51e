/*
 * Binds the message list, progress bar, content area and empty-state hint from fm_mymessage. In
 * onActivityCreated it sends the message request with MODE_FIRST and then attaches a pull-event
 * listener and a refresh listener, each of which receives this fragment.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratador.api.ApiClient;
import com.bratador.ui.R;
import com.bratador.ui.base.BaseFragment;
import com.bratador.ui.entity.MyMessageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single pull-to-refresh message list, requested once when onActivityCreated runs.
 */
public class MyMessageFragment extends BaseFragment {
   private static final int MODE_FIRST = 0;
   static final int MODE_SECOND = 1;
   PullToRefreshListView messageList;
   RelativeLayout progressBar;
   RelativeLayout contentLayout;
   Context context;
   TextView vipView;
   RelativeLayout emptyHintLayout;
   TextView emptyMessageView;
   List<MyMessageEntity> messages = new ArrayList<MyMessageEntity>();
   TextView nameView;

   public MyMessageFragment() {
      super();
   }

   /**
    * context, which loadMessages needs, is set only by this constructor, so this constructor must
    * be the one used.
    */
   public MyMessageFragment(Context context, TextView nameView, TextView vipView) {
      super();
      this.context = context;
      this.vipView = vipView;
      this.nameView = nameView;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fm_mymessage, container, false);
      messageList = (PullToRefreshListView) view.findViewById(R.id.mymessage_pulltorefresh);
      progressBar = (RelativeLayout) view.findViewById(R.id.rl_progressbar);
      contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
      emptyHintLayout = (RelativeLayout) view.findViewById(R.id.content_pichint);
      emptyMessageView = (TextView) view.findViewById(R.id.tv_msg);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The first request is sent before the listeners are attached; messageList is already bound
      // because onCreateView runs before onActivityCreated.
      loadMessages(MODE_FIRST);
      messageList.setOnPullEventListener(new PullUpdateTimeListener(this));
      messageList.setOnRefreshListener(new LoadMoreListener(this));
   }

   void loadMessages(int sort) {
      // No parameters are sent; sort is handed only to MessageListCallback, and the first load
      // uses MODE_FIRST (0).
      HashMap<String, String> params = new HashMap<String, String>();
      ApiClient.request(context, params, "message",
            new MessageListCallback(this, sort));
   }
}
