/*
 * Checks how HomeTaskAdapter fills a row for an integral task and then reuses that same row for an
 * app task, so fields shown for one kind must be reset for the other.
 */
package com.bratador.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratador.ui.R;
import com.bratador.ui.entity.HomeTaskEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTaskAdapterTest {

	@Test
	public void integralRowShowsRateAndDailyLimitAppRowHidesThem() {
		// The integral entity's "100" appears as the rate prefix of its intro and its "3" as the
		// daily count; the app entity leaves those fields empty.
		HomeTaskAdapter adapter = new HomeTaskAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new HomeTaskEntity("", "Wall", "try apps", "3", 7, "100", "s1", "integral"),
				new HomeTaskEntity("", "Apps", "install", "", 1, "", "", "app")));

		// A null convertView makes the adapter inflate a new row.
		View first = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, first.findViewById(R.id.gray_head).getVisibility());
		assertEquals("100金币=1元,try apps", text(first, R.id.item_home_task_intro));
		assertEquals("当日可下3个", text(first, R.id.item_home_task_maxdl));
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_bg_maxdl).getVisibility());
		// No logo URL: the placeholder shows.
		assertNotNull(((ImageView) first.findViewById(R.id.item_home_task_logo)).getDrawable());

		// The recycled row of the integral task is reset for the app task.
		View second = adapter.getView(1, first, null);
		assertEquals(View.GONE, second.findViewById(R.id.gray_head).getVisibility());
		assertEquals("install", text(second, R.id.item_home_task_intro));
		assertEquals(View.GONE, second.findViewById(R.id.rl_bg_maxdl).getVisibility());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
