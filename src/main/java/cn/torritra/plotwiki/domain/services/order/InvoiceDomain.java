/*
 * Mutable invoice choice (id, type, content) that can be carried between screens as a Parcelable.
 * It is either built empty and filled through setters, or rebuilt from a Parcel in write order.
 */
package cn.torritra.plotwiki.domain.services.order;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceDomain implements Parcelable {
	private long invoiceId;
	private String invoiceType;
	private String invoiceContent;

	/**
	 * The empty constructor leaves invoiceId at 0 and both strings null until the setters run.
	 */
	public InvoiceDomain() {
	}

	/**
	 * Must read long, string, string in the same order that writeToParcel writes them.
	 */
	protected InvoiceDomain(Parcel in) {
		invoiceId = in.readLong();
		invoiceType = in.readString();
		invoiceContent = in.readString();
	}

	/**
	 * Creator required by Parcelable; Android looks it up by the CREATOR name.
	 */
	public static final Creator<InvoiceDomain> CREATOR = new Creator<InvoiceDomain>() {
		@Override
		public InvoiceDomain createFromParcel(Parcel source) {
			return new InvoiceDomain(source);
		}

		@Override
		public InvoiceDomain[] newArray(int size) {
			return new InvoiceDomain[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(invoiceId);
		dest.writeString(invoiceType);
		dest.writeString(invoiceContent);
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}
}
