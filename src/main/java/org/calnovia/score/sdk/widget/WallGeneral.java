/*
 * A plain Serializable holder of an ad's icon URL and list texts, which WallInfo carries through a
 * Parcel with writeSerializable.
 */
package org.calnovia.score.sdk.widget;

import java.io.Serializable;

/**
 * 广告列表项的展示文字
 */
public class WallGeneral implements Serializable {

	public String iconUrl;
	public String leftFirst;
	public String leftSecond;
	public String leftThird;
	public String right;
	public String desc;
}
