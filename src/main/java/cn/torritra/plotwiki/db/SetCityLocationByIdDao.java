/*
 * Looks up one code with getData flag 2 and copies its coordinates into static fields of
 * UserSelectedAddress. It also sets isPlot to false and sets currentTag to the code with "00"
 * appended.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;

import cn.torritra.plotwiki.domain.user.UserSelectedAddress;

public class SetCityLocationByIdDao {
    private MDatabase myDB;
    private static final String TAG = SetCityLocationByIdDao.class.getSimpleName();

    public SetCityLocationByIdDao(Context context){
        myDB = new MDatabase(context);
    }

    public void storeLocation(String id){
        //通过id获取位置
        Cursor cursor = myDB.getData(2, id);
        UserSelectedAddress.isPlot = false;
        // Indexes follow flag 2's column list, with 2 as latitude and 3 as longitud, and assume
        // the cursor sits on its first row.
        UserSelectedAddress.myLatitude = cursor.getDouble(2);
        UserSelectedAddress.myLongitude = cursor.getDouble(3);
        // For example, id "110100" gives the tag "11010000".
        UserSelectedAddress.currentTag = id+"00";
        //关闭游标对象
        cursor.close();
    }
}
