/*
 * Converts a two-dimensional array of code and name rows into a list of the names.
 */
package cn.torritra.plotwiki.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据类型转换
 */
public class TransitionTypeUtils {

	/**
	 * 取二维数组[代码, 名称]每行的名称组成列表，位置与数组行一一对应
	 */
	public static List<String> ChangeStringArrayToList(String[][] array) {
		List<String> list = new ArrayList<String>();
		if (array == null) {
			return list;
		}
		for (String[] row : array) {
			// A null or short row keeps its position with "", so {{"1","A"}, null, {"2"}} gives
			// ["A", "", ""].
			list.add(row != null && row.length > 1 ? row[1] : "");
		}
		return list;
	}
}
