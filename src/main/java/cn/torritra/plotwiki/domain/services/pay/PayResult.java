package cn.torritra.plotwiki.domain.services.pay;

/**
 * Empty class used as the parameter type of AliPayHelper's onPaySucceed callback.
 */
public class PayResult {
}
