/*
 * Carries one ad's fields between components as a Parcelable. The ints go out as one array and the
 * strings as another, in a fixed order that the private Parcel constructor reads back by index,
 * followed by the general texts as a Serializable. A WallInfo built from a Parcel therefore has
 * every field but downloadInfo, which stays null.
 */
package org.calnovia.score.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import org.calnovia.score.sdk.net.DownloadInfo;

/**
 * 广告信息
 * status: 0 未下载, 1 下载中, 2 已下载, 3 已安装
 */
public class WallInfo implements Parcelable {

	/**
	 * Boxed, so it may be null; DetailActivity uses its string form as the session cache key.
	 */
	public Integer id;
	public int advId;
	public int resourceSize;
	public int pageType;
	public int interval;
	public int adType;
	public int imageWidth;
	public int imageHeight;
	public int status;
	public int flag;
	public int scoreType;
	public int reportType;
	public int requiredCount;
	public int isDownload;
	public String name;
	public String resourceUrl;
	public String fileName;
	public String packageName;
	public String adUrl;
	public String imageUrl;
	public String scoreMsg;
	public String bannerTag;
	public WallGeneral general;
	// 下载任务, 不随Parcel传递
	public DownloadInfo downloadInfo;

	public WallInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: value, int array, string array,
	 * serializable. A new field must take the same slot on both sides, or every later index shifts
	 * and fields get each other's values.
	 */
	private WallInfo(Parcel in) {
		id = (Integer) in.readValue(null);
		int[] v = in.createIntArray();
		advId = v[0];
		resourceSize = v[1];
		pageType = v[2];
		interval = v[3];
		adType = v[4];
		imageWidth = v[5];
		imageHeight = v[6];
		status = v[7];
		flag = v[8];
		scoreType = v[9];
		reportType = v[10];
		requiredCount = v[11];
		isDownload = v[12];
		String[] s = in.createStringArray();
		name = s[0];
		resourceUrl = s[1];
		fileName = s[2];
		packageName = s[3];
		adUrl = s[4];
		imageUrl = s[5];
		scoreMsg = s[6];
		bannerTag = s[7];
		general = (WallGeneral) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeValue tags the value with its type, so both a null id and an Integer come back
		// through readValue.
		out.writeValue(id);
		out.writeIntArray(new int[] { advId, resourceSize, pageType, interval, adType, imageWidth,
				imageHeight, status, flag, scoreType, reportType, requiredCount, isDownload });
		out.writeStringArray(new String[] { name, resourceUrl, fileName, packageName, adUrl, imageUrl,
				scoreMsg, bannerTag });
		out.writeSerializable(general);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<WallInfo> CREATOR = new Parcelable.Creator<WallInfo>() {
		public WallInfo createFromParcel(Parcel in) {
			return new WallInfo(in);
		}

		public WallInfo[] newArray(int size) {
			return new WallInfo[size];
		}
	};
}
