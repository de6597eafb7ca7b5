/*
 * Builds a display name for a zone code from two getData flag 2 lookups. One looks up the
 * province-level code, the other the code itself, and the two names are joined.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;

/**
 * 获取地点的标准名称（结合省市名）
 */
public class GetSiteAddressDao {

    private MDatabase myDB;
    /**
     * Full zone code, set once in the constructor; getData uses both the whole value and its first
     * two characters.
     */
    private String zone_code;

    public GetSiteAddressDao(Context context, String zone_code){
        myDB = new MDatabase(context);
        this.zone_code = zone_code;
    }

    public String getData(){
        String proName = "";
        String storageName = "";
        String returnName = "";
        // 查询出当前的省级名称
        Cursor PcCursor = myDB.getData(2, zone_code.substring(0, 2) + "0000");
        if (PcCursor.getCount() > 0){
            int numPc1 = PcCursor.getColumnIndex("name");
            proName = PcCursor.getString(numPc1);
        }
        // 查询出当前地点的地名
        Cursor locationCursor = myDB.getData(2, zone_code);
        // A missing row leaves that name empty, so the result can be just the province name or
        // just the place name.
        if (locationCursor.getCount() > 0){
            int numLc = locationCursor.getColumnIndex("name");
            storageName = locationCursor.getString(numLc);
        }
        PcCursor.close();
        locationCursor.close();
        // Closes the helper after one lookup; a later call on the same instance opens it again
        // through getReadableDatabase.
        myDB.close();
        //自动判断避免省名与地点名重复，若重复，只保留一个
        if(!storageName.equals(proName))
            returnName = proName + storageName;
        else
            returnName = proName;

        // For a province's own code, both lookups find the same row, so the equality check keeps
        // the name from appearing twice. Any other code yields the province name followed by the
        // place name.
        return returnName ;
    }
}
