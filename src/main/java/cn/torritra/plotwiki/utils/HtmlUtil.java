/*
 * Rewrites HTML with Jsoup so that each img gets the inline style width:100%, replacing any
 * earlier style, then returns the whole parsed document as text.
 */
package cn.torritra.plotwiki.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtil {

public static String changeImgWidth(String htmlString){
		
		Document document = Jsoup.parse(htmlString);
		
		Elements imgElements = document.select("img");
		
		if(imgElements.size() != 0){
			for(Element img :imgElements){
				img.attr("style", "width:100%");
			}
		}	
		
		return document.toString();
	}
	
}
