/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class BaseBooleanResponse {
}
