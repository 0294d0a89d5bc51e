/*
 * Callback for one message list request on MyMessageFragment. When type is 0, the content is also
 * hidden behind a full progress bar during the request; other types only touch the empty hint and
 * the pull indicator. onResult replaces the fragment's messages with the parsed entries, and both
 * onFinish and onFailure end the pull refresh.
 */
package com.bratador.ui.fragment;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.R;
import com.bratador.ui.adapter.MyMessageAdapter;
import com.bratador.ui.entity.MyMessageEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for getting the message list
 */
class MessageListCallback implements HttpCallback {
    final MyMessageFragment fragment;
    private final int type;

    MessageListCallback(MyMessageFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onStart() {
        Logger.logInfo("onStart");
        // The empty hint is hidden at every start and shown again only by an empty reply or a
        // failure.
        fragment.emptyHintLayout.setVisibility(View.GONE);
        if (type == 0) {
            // 初次加载消息列表
            fragment.contentLayout.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(JSONObject jobj, String account, String loginPhone) {
        Logger.logInfo("onRecieveResult message");
        Logger.logInfo(jobj.toString());
        fragment.nameView.setText(account);
        fragment.vipView.setText(loginPhone);
        try {
            String data = jobj.getString("data");
            JSONArray dataArr = new JSONArray(data);
            // Clearing happens only after data has parsed as an array, so a malformed reply leaves
            // the old messages. A bad entry later in the loop leaves a partial list.
            fragment.messages.clear();
            // An empty reply still installs an adapter over the now empty messages list.
            if (dataArr.length() <= 0) {
                MyMessageAdapter messageAdapter = new MyMessageAdapter(
                        fragment.context, fragment.messages);
                fragment.messageList.setAdapter(messageAdapter);
            }
            if (dataArr.length() > 0) {
                // Each pass appends one entity and installs a new adapter and click listener over
                // the whole list, so after n entries the last adapter holds all n.
                for (int i = 0; i < dataArr.length(); i++) {
                    // Entries must be objects with url, time, desc and name, and name becomes the
                    // title.
                    JSONObject messageObj = (JSONObject) dataArr.get(i);
                    String url = messageObj.getString("url");
                    String time = messageObj.getString("time");
                    String desc = messageObj.getString("desc");
                    String title = messageObj.getString("name");
                    fragment.messages.add(new MyMessageEntity(title, desc, time, url));

                    MyMessageAdapter messageAdapter = new MyMessageAdapter(
                            fragment.context, fragment.messages);
                    fragment.messageList.setAdapter(messageAdapter);

                    fragment.messageList.setOnItemClickListener(new MessageItemClickListener(this));
                }
            } else {
                fragment.emptyMessageView.setText(R.string.nodata);
                fragment.emptyHintLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        Logger.logInfo("onFinish");
        if (type == 0) {
            fragment.contentLayout.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }
        // onRefreshComplete runs for every type, ending any pull animation.
        if (fragment.messageList != null) {
            fragment.messageList.onRefreshComplete();
        }
    }

    @Override
    public void onFailure() {
        Logger.logError("onFailure");

        // A failure shows the pull-to-refresh hint rather than the no-data hint.
        fragment.emptyMessageView.setText(R.string.pullrefresh);
        fragment.emptyHintLayout.setVisibility(View.VISIBLE);

        if (type == 0) {
            fragment.contentLayout.setVisibility(View.VISIBLE);
            fragment.progressBar.setVisibility(View.GONE);
        }
        if (fragment.messageList != null) {
            fragment.messageList.onRefreshComplete();
        }
    }
}
