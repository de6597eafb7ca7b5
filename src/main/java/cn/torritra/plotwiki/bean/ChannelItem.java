/*
 * Declares ChannelItem as a NeighbourTabItemsss subtype that adds no members.
 */
package cn.torritra.plotwiki.bean;

import cn.torritra.plotwiki.domain.NeighborandShop.NeighbourTabItemsss;

public class ChannelItem extends NeighbourTabItemsss {
}
