/*
 * Fetches the rank-'2' rows whose code starts with the given two-character prefix (getData flag
 * 1). It copies each row's code and name into a LocationCity, along with the number of rows.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;

import cn.torritra.plotwiki.domain.location.LocationCity;

public class GetCitiesInfoDao {
    private MDatabase myDB;

    public GetCitiesInfoDao(Context context){
        myDB = new MDatabase(context);
    }

    /**
     * The argument must be a two-character prefix because the query compares it with
     * substr(code,1,2); "11" matches "110100", but "110000" matches nothing and gives count 0 and
     * an empty array.
     */
    public LocationCity getCitys(String provinceId) {
        //获取城市的Cursor对象
        Cursor cursor = myDB.getData(1, provinceId);
        int count = cursor.getCount();
        String[][] city = new String[count][2];

        for (int i = 0; i < count; i++) {
            city[i][0] = cursor.getString(0);//城市代码
            city[i][1] = cursor.getString(1);//城市名称
            cursor.moveToNext();
        }

        cursor.close();

        LocationCity cityEntity = new LocationCity();
        cityEntity.setCities(city);
        cityEntity.setCityCount(count);

        return cityEntity;
    }
}
