/*
 * Builds the three withdrawal option lists from the home/exchangetype reply and wires each one to
 * its ListView. The "data" string is parsed as an object whose "tel", "ali" and "qq" fields each
 * hold a JSON array of entries with string "id" and "amount"; these become ExchangeEntity lists
 * for the huafei, ali and qb views. Each view gets an exchange_footer footer, an adapter marking
 * the activity's current selection index, and an item click listener sharing the same list.
 * onStart shows the progress layout, onFinish shows the content, and onFailure shows the refresh
 * hint instead.
 */
package com.bratador.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.adapter.ExchangeAlipayAdapter;
import com.bratador.ui.adapter.ExchangeFeeAdapter;
import com.bratador.ui.adapter.ExchangeQbAdapter;
import com.bratador.ui.entity.ExchangeEntity;
import com.bratador.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeTypeCallback implements HttpCallback {

	final MyExchangeActivity activity;
	
	ExchangeTypeCallback(MyExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		Logger.logInfo("home/exchangetype onStart");
		activity.contentLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.picHintLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResult(JSONObject result, String account,
			String loginPhone) {
		Logger.logInfo("home/exchangetype onRecieveResult");
		Logger.logInfo(result.toString());
		// The lists are created before the try, so the views below are still set up when parsing
		// fails.
		final List<ExchangeEntity> huafeiList = new ArrayList<ExchangeEntity>();
		final List<ExchangeEntity> aliList = new ArrayList<ExchangeEntity>();
		final List<ExchangeEntity> qbList = new ArrayList<ExchangeEntity>();
		try {
			String data = result.getString("data");
			JSONObject jsonObj = new JSONObject(data);
			String telStr = jsonObj.getString("tel");
			JSONArray jsonArr = new JSONArray(telStr);
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject json = (JSONObject)jsonArr.get(i);
				huafeiList.add(new ExchangeEntity(Integer.parseInt(json.getString("id")), Long.parseLong(json.getString("amount"))));
			}
			String aliStr = jsonObj.getString("ali");
			jsonArr = new JSONArray(aliStr);
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject json = (JSONObject)jsonArr.get(i);
				aliList.add(new ExchangeEntity(Integer.parseInt(json.getString("id")), Long.parseLong(json.getString("amount"))));
			}
			String qqStr = jsonObj.getString("qq");
			jsonArr = new JSONArray(qqStr);
			for (int i=0;i<jsonArr.length();i++) {
				JSONObject json = (JSONObject)jsonArr.get(i);
				qbList.add(new ExchangeEntity(Integer.parseInt(json.getString("id")), Long.parseLong(json.getString("amount"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//支付宝
		View aliFooter = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exchange_footer, null);
		ExchangeAlipayAdapter aliadapter = new ExchangeAlipayAdapter(activity.context, aliList, activity.aliSelectCount);
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers. It ends up at position aliList.size(), the index AliItemClickListener treats as
		// the confirm action.
		activity.aliList.addFooterView(aliFooter);
		activity.aliList.setAdapter(aliadapter);
		// The listener gets the same list instance as the adapter, so its positions line up with
		// the adapter rows.
		activity.aliList.setOnItemClickListener(new AliItemClickListener(this, aliList));
		//话费
		View huafeiFooter = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exchange_footer, null);
		ExchangeFeeAdapter huafeiadapter = new ExchangeFeeAdapter(activity.context, huafeiList, activity.huafeiSelectCount);
		activity.huafeiList.addFooterView(huafeiFooter);
		activity.huafeiList.setAdapter(huafeiadapter);
		activity.huafeiList.setOnItemClickListener(new HuafeiItemClickListener(this, huafeiList));
		//Q币
		View qbFooter = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exchange_footer, null);
		ExchangeQbAdapter qbadapter = new ExchangeQbAdapter(activity.context, qbList, activity.qbSelectCount);
		activity.qbList.addFooterView(qbFooter);
		activity.qbList.setAdapter(qbadapter);
		activity.qbList.setOnItemClickListener(new QbItemClickListener(this, qbList));
	}

	@Override
	public void onFinish() {
		Logger.logInfo("home/exchangetype onFinish");
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFailure() {
		Logger.logInfo("home/exchangetype onFailure");
		// onFailure replaces the spinner with the clickrefresh hint; onStart hides picHintLayout
		// again when the next request begins.
		activity.msgText.setText(R.string.clickrefresh);
		activity.picHintLayout.setVisibility(View.VISIBLE);
		activity.contentLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.GONE);
	}

}
