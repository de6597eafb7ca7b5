package cn.torritra.plotwiki.ui.fragment.shopmail;

/**
 * 商城的外卖页，即TakeOutFragment
 */
public class TakeOutFragment2 extends TakeOutFragment {
}
