/*
 * Keeps the user's invoice list as one JSON string in SharedPreferences, under a key made of
 * "invoice" plus the stored userid. Every change reloads the list with getInvoices, edits it in
 * memory, writes the whole list back with dataPersistenceToSp, and returns it. Changing the stored
 * userid therefore switches to a different list.
 */
package cn.torritra.plotwiki.engine;

import android.content.SharedPreferences;

import cn.torritra.plotwiki.domain.services.order.InvoiceDomain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * 发票
 *
 */

public class InvoiceEngine {

	private static Gson mGson = new Gson();

	/**
	 * 添加发票
	 */
	public static List<InvoiceDomain> addInvoice(InvoiceDomain invoice,
			SharedPreferences sp) {

		List<InvoiceDomain> invoices;

		invoices = getInvoices(sp);		//获得
		invoices.add(invoice);		//添加

		dataPersistenceToSp(invoices, sp);		//持久化

		return invoices;
	}

	/**
	 * 得到发票列表, 从sp恢复
	 */
	public static List<InvoiceDomain> getInvoices(SharedPreferences sp) {

		List<InvoiceDomain> invoices = null;
		Type listType = new TypeToken<List<InvoiceDomain>>() {
		}.getType();
		// When nothing is stored yet, the default "[]" parses to an empty list, so addInvoice also
		// works on first use.
		String invoicesJson = sp.getString("invoice" + sp.getString("userid", ""),
				"[]");
		invoices = (List) mGson.fromJson(invoicesJson, listType);		//发票列表

		return invoices;
	}

	/**
	 * 存储到sp
	 */
	public static void dataPersistenceToSp(List<InvoiceDomain> invoices,
			SharedPreferences sp) {

		SharedPreferences.Editor e = sp.edit();
		String invoicesJson = mGson.toJson(invoices);
		e.putString("invoice" + sp.getString("userid", ""), invoicesJson);
		e.commit();

	}

	/**
	 * 修改invoice
	 */
	public static List<InvoiceDomain> updateInvoices(InvoiceDomain invoice,
			SharedPreferences sp) {
		List<InvoiceDomain> invoices;

		invoices = getInvoices(sp);		//获得

		for (InvoiceDomain i : invoices) {
			// Every entry with a matching id is changed, but only its content and type; with no
			// match the list is saved back unchanged.
			if (i.getInvoiceId() == invoice.getInvoiceId()) {
				i.setInvoiceContent(invoice.getInvoiceContent());
				i.setInvoiceType(invoice.getInvoiceType());
			}
		}

		dataPersistenceToSp(invoices, sp);		//持久化

		return invoices;
	}

	/**
	 * 删除发票信息
	 */
	public static List<InvoiceDomain> deleInvoice(InvoiceDomain invoice,
			SharedPreferences sp) {

		List<InvoiceDomain> invoices;

		invoices = getInvoices(sp);		//获得

		Iterator<InvoiceDomain> it = invoices.iterator();
		
		// Removing through the iterator avoids ConcurrentModificationException, and every entry
		// with the matching id is dropped, not just the first.
		while(it.hasNext()){
			if(it.next().getInvoiceId() == invoice.getInvoiceId()){
				it.remove();
			}
		}

		dataPersistenceToSp(invoices, sp);		//持久化

		return invoices;
	}
}
