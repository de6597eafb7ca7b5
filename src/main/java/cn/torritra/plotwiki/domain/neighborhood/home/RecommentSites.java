/*
 * Declares RecommentSites as a Sites subtype that adds no members.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class RecommentSites extends Sites {
}
