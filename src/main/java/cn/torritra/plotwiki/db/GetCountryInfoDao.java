/*
 * Returns the rank-'3' rows whose first four code characters equal the argument (getData flag 3).
 * The result is a LocationCountry holding a count-by-2 array of code and name, plus the count.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;

import cn.torritra.plotwiki.domain.location.LocationCountry;

/**
 * 依据市级行政ID获取县级行政
 */
public class GetCountryInfoDao {

    private MDatabase myDB;

    public GetCountryInfoDao(Context context){
        myDB = new MDatabase(context);
    }

    /**
     * Despite its name, the parameter is compared with substr(code,1,4), so it must be a
     * four-character prefix such as "1101". The loop relies on getData having already moved the
     * cursor to its first row.
     */
    public LocationCountry getCountries(String provinceId) {
        Cursor cursor = myDB.getData(3, provinceId);
        int count = cursor.getCount();

        String[][] countries = new String[count][2];
        for (int i = 0; i < count; i++) {
            countries[i][0] = cursor.getString(0);//县区代码
            countries[i][1] = cursor.getString(1);//县区名称
            cursor.moveToNext();
        }
        cursor.close();

        LocationCountry countryEntity = new LocationCountry();
        countryEntity.setCountryCount(count);
        countryEntity.setCountries(countries);

        return countryEntity;
    }

}
