/*
 * Reads every rank-'1' row through getData flag 0, which ignores the code argument. It returns a
 * LocationProvice holding each row's code and name, plus the number of rows.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;

import cn.torritra.plotwiki.domain.location.LocationProvice;

/**
 * 获取省份信息
 */
public class GetProvincesInfoDao {
    private MDatabase myDB;

    public GetProvincesInfoDao(Context context){
        myDB = new MDatabase(context);
    }

    /**
     * 获取省份信息
     *
     * @return 返回省份信息
     */
    public LocationProvice getProvinces() {
        //获取省份的Cursor对象
        Cursor cursor = myDB.getData(0, "");
        // An empty result gives count 0 and a zero-length array, so the loop body never reads from
        // the cursor.
        int count = cursor.getCount();

        String[][] province = new String[count][2];
        // Each pass reads the current row before moveToNext, which is why getData must return a
        // cursor already positioned on the first row.
        for (int i = 0; i < count; i++) {
            province[i][0] = cursor.getString(0);//省份代码
            province[i][1] = cursor.getString(1);//省份名称
            cursor.moveToNext();
        }
        cursor.close();//关闭游标对象
        LocationProvice provinceSave = new LocationProvice();
        provinceSave.setProvice(province);
        provinceSave.setProviceCount(count);

        return provinceSave;
    }
}
