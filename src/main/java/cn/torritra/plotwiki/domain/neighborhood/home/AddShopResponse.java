package cn.torritra.plotwiki.domain.neighborhood.home;

/* 提交添加商圈返回 */
public class AddShopResponse {

}
