/*
 * Keeps recent group-buy search queries for search suggestions; the constructor registers the
 * authority and query-only mode, which SearchRecentSuggestions must be given with the same values.
 */
package cn.torritra.plotwiki.domain.services.groupbuy;

import android.content.SearchRecentSuggestionsProvider;

public class GroupbuySearchSuggestionProvider extends SearchRecentSuggestionsProvider{

	// 唯一标识该搜索历史记录提供者
	public final static String AUTHORITY ="cn.torritra.plotwiki.domain.services.groupbuy.GroupbuySearchSuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	
	public GroupbuySearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
		
	}

	

}
