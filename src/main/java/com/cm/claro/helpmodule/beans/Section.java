/*
 * Carries one help-menu entry between screens as a Parcelable. The public constructor sets the
 * fields once, and the getters read them. writeToParcel writes the fields in a fixed order, and
 * CREATOR rebuilds an entry through the protected constructor, which reads them back in that same
 * order.
 */
package com.cm.claro.helpmodule.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the help menu: type 0 is a web section (url online, url2 local), 1 the failure
 * report and 2 the suggestions form.
 */
public class Section implements Parcelable {

	private String name;
	private String description;
	private int type;
	private String url;
	private String url2;

	public Section(String name, String description, int type, String url, String url2) {
		this.name = name;
		this.description = description;
		this.type = type;
		this.url = url;
		this.url2 = url2;
	}

	protected Section(Parcel in) {
		// Reads name, description, type, url and url2 in the order writeToParcel writes them,
		// since Java evaluates arguments left to right; changing one side without the other mixes
		// up the fields.
		this(in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl2() {
		return url2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(description);
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(url2);
	}

	public static final Creator<Section> CREATOR = new Creator<Section>() {
		@Override
		public Section createFromParcel(Parcel in) {
			return new Section(in);
		}

		@Override
		public Section[] newArray(int size) {
			return new Section[size];
		}
	};
}
