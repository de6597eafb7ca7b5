/*
 * Groups three Alipay settings for payment: a partner ID, a seller account and a private key
 * string. Each is stored and returned exactly as passed, with no format check and no default other
 * than null.
 */
package cn.torritra.plotwiki.domain.services.pay;

public class PayInfo {
	private String alipay_partner;//合作商户ID
	private String alipay_private_key;
	private String alipay_seller;//支付宝账号

	public String getAlipay_partner() {
		return alipay_partner;
	}

	public void setAlipay_partner(String alipay_partner) {
		this.alipay_partner = alipay_partner;
	}

	public String getAlipay_private_key() {
		return alipay_private_key;
	}

	public void setAlipay_private_key(String alipay_private_key) {
		this.alipay_private_key = alipay_private_key;
	}

	public String getAlipay_seller() {
		return alipay_seller;
	}

	public void setAlipay_seller(String alipay_seller) {
		this.alipay_seller = alipay_seller;
	}
}
