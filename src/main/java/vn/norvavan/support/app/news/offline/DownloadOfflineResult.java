/*
 * Holds the outcome of one offline download: a status code plus downloaded, saved and page counts.
 * It is a Parcelable, so it can travel between Android components.
 */
package vn.norvavan.support.app.news.offline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class DownloadOfflineResult implements Parcelable {

	/**
	 * Every non-success code is negative. A result built with the no-argument constructor starts
	 * at status 0, which equals CODE_OK.
	 */
	public static final int CODE_OK = 0;
	public static final int CODE_CANCELED = -30;
	public static final int CODE_IGNORED = -20;
	public static final int CODE_ERROR = -10;

	private int mStatus;
	private int mDownloaded;
	private int mSaved;
	private int mCurrentPage;

	public DownloadOfflineResult() {
	}

	public DownloadOfflineResult(int status) {
		this.mStatus = status;
	}

	/**
	 * Reads the four ints in the order writeToParcel writes them. Adding a field means changing
	 * both in step, or values land in the wrong fields.
	 */
	protected DownloadOfflineResult(Parcel parcel) {
		mStatus = parcel.readInt();
		mDownloaded = parcel.readInt();
		mSaved = parcel.readInt();
		mCurrentPage = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getDownloaded() {
		return mDownloaded;
	}

	public int getSaved() {
		return mSaved;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setCurrentPage(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}

	public void setDownloaded(int mDownloaded) {
		this.mDownloaded = mDownloaded;
	}

	public void setSaved(int mSaved) {
		this.mSaved = mSaved;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "[Status: %1$d][Loaded: %2$d][Saved: %3$s][Page: %4$d]",
				mStatus, mDownloaded, mSaved, mCurrentPage);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mStatus);
		parcel.writeInt(mDownloaded);
		parcel.writeInt(mSaved);
		parcel.writeInt(mCurrentPage);
	}

	/**
	 * Parcelable requires this factory so the framework can rebuild results, and arrays of them,
	 * from a parcel.
	 */
	public static final Creator<DownloadOfflineResult> CREATOR = new Creator<DownloadOfflineResult>() {
		@Override
		public DownloadOfflineResult createFromParcel(Parcel in) {
			return new DownloadOfflineResult(in);
		}

		@Override
		public DownloadOfflineResult[] newArray(int size) {
			return new DownloadOfflineResult[size];
		}
	};


}
