/*
 * Declares PostRequestBack as an empty class with no fields or methods.
 */
package cn.torritra.plotwiki.domain.common;

public class PostRequestBack {
}
