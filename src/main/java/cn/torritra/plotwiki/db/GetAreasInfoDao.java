/*
 * Turns the cursor that MDatabase.getData returns for flag 4 and the given id into a LocationArea.
 * The LocationArea holds a count-by-2 array of code and name strings, plus the row count.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;

import cn.torritra.plotwiki.domain.location.LocationArea;

/**
 * 依据县级行政ID获取地点
 */
public class GetAreasInfoDao {
    private MDatabase myDB;

    public GetAreasInfoDao(Context context){
        myDB = new MDatabase(context);
    }

    /**
     * The loop reads the current row before calling moveToNext, so it depends on getData having
     * already placed the cursor on its first row; row i of the array matches the i-th result row.
     */
    public LocationArea getCitys(String cityId) {
        //获取地点的Cursor对象
        Cursor cursor = myDB.getData(4, cityId);
        int count = cursor.getCount();
        String[][] area = new String[count][2];

        for (int i = 0; i < count; i++) {
            area[i][0] = cursor.getString(0);//代码
            area[i][1] = cursor.getString(1);//名称
            cursor.moveToNext();
        }

        LocationArea areaSave = new LocationArea();
        areaSave.setAreas(area);
        areaSave.setAreaCount(count);

        return areaSave;
    }
}
