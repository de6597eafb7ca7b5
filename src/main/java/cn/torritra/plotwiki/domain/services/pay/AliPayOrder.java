/*
 * Payment order details with body, summary, price and out_trade_no, all strings set once in the
 * constructor; price stays text rather than a number.
 */
package cn.torritra.plotwiki.domain.services.pay;

public class AliPayOrder {
	private String body;
	private String summary;
	private String price;
	private String out_trade_no;

	public AliPayOrder(String body, String summary, String price, String out_trade_no) {
		this.body = body;
		this.summary = summary;
		this.price = price;
		this.out_trade_no = out_trade_no;
	}
}
