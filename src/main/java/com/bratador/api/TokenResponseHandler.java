/*
 * Handles the JSON reply to the common/token request for a TokenManager and reports the outcome to
 * a ResultCallback. When ret is 0, it parses the nested data string, copies its fields into
 * AppUtils statics and passes token, account and phone to onResult. An HTTP failure, a nonzero ret
 * or a JSONException instead ends with onFinish and a long toast.
 */
package com.bratador.api;

import android.content.Context;

import com.bratador.callback.ResultCallback;
import com.bratador.ui.R;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseHandler extends
        JsonHttpResponseHandler {
    private final ResultCallback listener;
    private final Context context;
    final TokenManager owner;

    TokenResponseHandler(TokenManager tokenManager, ResultCallback
            callback, Context
                                 context) {
        this.owner = tokenManager;
        this.listener = callback;
        this.context = context;
    }

    @Override
    public void onFailure(int status, Header[] headers, Throwable throwable, JSONObject response) {
        super.onFailure(status, headers, throwable, response);
        // onFinish runs before logging and the toast, so the caller is released even if building
        // the message fails.
        this.listener.onFinish();
        Logger.logError("common/token  head:" + status + " err:" + throwable.getMessage());
        AppUtils.showLongToast(this.context, AppUtils.buildErrorMessage(String.valueOf(status), throwable.getMessage()));
    }

    @Override
    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject) {
        super.onSuccess(paramInt, paramArrayOfHeader, paramJSONObject);
        Logger.logInfo("common/token " + paramInt + " " + paramJSONObject.toString());
        try {
            // ret arrives as a string and is parsed to an int, so "0" counts as success.
            if (Integer.parseInt(paramJSONObject.getString("ret")) == 0) {
                String str = paramJSONObject.getString("data");
                // data holds a JSON document encoded as a string, so it is parsed a second time.
                JSONObject localJSONObject = new JSONObject(str);
                AppUtils.userId = localJSONObject.getString("expire");
                AppUtils.token = localJSONObject.getString("token");
                AppUtils.account = localJSONObject.getString("account");
                AppUtils.loginPhone = localJSONObject.getString("tel");
                // Resets lastClickTime to the moment the token arrived.
                AppUtils.lastClickTime = System.currentTimeMillis();
                // The success path calls only onResult, not onFinish.
                this.listener.onResult(AppUtils.token, AppUtils.account, AppUtils.loginPhone);
            } else {
                AppUtils.showLongToast(this.context, AppUtils.buildErrorMessage(paramJSONObject.getString("ret"), paramJSONObject.getString("data")));
                this.listener.onFinish();
            }
        } catch (JSONException localJSONException) {
            this.listener.onFinish();
            AppUtils.showLongToast(this.context, R.string.dataerr);
            localJSONException.printStackTrace();
        }
    }
}
