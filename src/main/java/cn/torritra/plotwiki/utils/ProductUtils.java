/*
 * Converts product introductions between three forms: HTML, a JSON array of {type, value} items,
 * and a list of maps. replaceSourceIntroduce turns HTML into that JSON and uses isJsonText to pass
 * JSON input through unchanged. changeToupdataString turns the list of maps back into HTML
 * paragraphs or JSON. isRichText tests whether the whole text is wrapped in p or div tags.
 */
package cn.torritra.plotwiki.utils;

import android.text.Html;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductUtils {
    //将HTML图文介绍内容解析为[{type,value}]格式的JSON，已是JSON则原样返回
    public static String replaceSourceIntroduce(String origin){
        ArrayList<HashMap<String,String>> judApteItemsList=new ArrayList<HashMap<String,String>>();
        String replacedString="";
        if (origin==null||origin.equals("")){
            return "";
        }
        if (isJsonText(origin)){
            return origin;
        }
        String imgTag;
        //解析HTML文本，检测是否存在<img/>标签
        Pattern imagePattern=Pattern.compile("<img(.*?)/>");
        Pattern srcPattern=Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
        Matcher imageMatcher=imagePattern.matcher(origin);
        Matcher srcMatcher;
        try{
            replacedString=origin;

            while(imageMatcher.find()){
                srcMatcher=srcPattern.matcher(imageMatcher.group());
                while(srcMatcher.find()){
                    // For <img src="a.png"/>, srcPattern matches src="a.png". Dropping the first
                    // five characters and the closing quote leaves a.png.
                    imgTag=srcMatcher.group().substring(5,srcMatcher.group().length()-1);
                    // Every occurrence of this exact tag text is replaced, so a repeated tag
                    // yields one marker each time it appears.
                    replacedString=replacedString.replace(origin.substring(imageMatcher.start(),imageMatcher.end()) ,"||" + "{"+imgTag+"}" + "||");
                }
            }
            //将纯文字分割出来，并去除空白项

            String replacedArray[]=Html.fromHtml(replacedString).toString().split("\\|\\|");
            List newReplacedArrayList=new ArrayList<String>();
            for (int i=0;i<replacedArray.length;i++){
                // Blank pieces, such as the whitespace between two adjacent markers, are dropped.
                if (!"".equals(replacedArray[i].trim())){
                    newReplacedArrayList.add(replacedArray[i]);
                }
            }
            String reaplacedArrayNew[]=(String[]) newReplacedArrayList.toArray(new String[newReplacedArrayList.size()]);//生成新纯文字数组
            for (int i=0;i<reaplacedArrayNew.length;i++){
                // A piece counts as an image only when the whole piece is in braces. For example,
                // {a.png} becomes type image with value a.png, while "see {x} here" stays text.
                if (reaplacedArrayNew[i].matches("\\{.+?\\}")){//如果字符串符合{图片}样式，则为图片
                    HashMap itemImgMap=new HashMap();
                    String imgUrl=reaplacedArrayNew[i].substring(1,reaplacedArrayNew[i].length()-1);
                    itemImgMap.put("type","image");
                    itemImgMap.put("value",imgUrl);
                    judApteItemsList.add(itemImgMap);
                }else{
                    HashMap itemTextMap=new HashMap();
                    itemTextMap.put("type","text");
                    itemTextMap.put("value",reaplacedArrayNew[i]);
                    judApteItemsList.add(itemTextMap);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            // Any parsing failure returns an empty string, the same as empty input.
            return "";
        }
        Gson gson=new Gson();
        replacedString=gson.toJson(judApteItemsList);
        MyDebugUtils.i("ProductUtils","replaceSourceIntroduce结果:" + replacedString);
        return replacedString;
    }
    //判断是否为富文本
    public static boolean isRichText(String text){
        MyDebugUtils.i("ProductUtils","判断富文本内容"+text);
        boolean isRichText=false;
        Pattern pattern1=Pattern.compile("<p(.*?)/p>");
        Matcher matcher1=pattern1.matcher(text);
        matcher1.matches();
        Pattern pattern2=Pattern.compile("<div(.*?)/div>");
        Matcher matcher2=pattern2.matcher(text);
        matcher2.matches();
        // matches() needs the whole text to start with <p and end with /p>, or the div pair. Since
        // . does not match line breaks, text spanning several lines is never rich text.
        if (pattern1.matcher(text).matches()||pattern2.matcher(text).matches()){
            isRichText=true;
        }else{
            isRichText=false;
        }
        MyDebugUtils.i("ProductUtils","判断是否为富文本"+isRichText);
        return isRichText;
    }
    //判断是否为JSON格式
    public static boolean isJsonText(String text){
        Log.i("ProductUtils","判断JSON本内容"+text);
        boolean isJsonText=false;
        // Text counts as JSON only when it starts with [ and contains both "type" and "value", so
        // output of replaceSourceIntroduce passes through unchanged.
        if (text.indexOf("[")==0&&text.indexOf("\"type\"")!=-1&&text.indexOf("\"value\"")!=-1){
            isJsonText=true;
        }else{
            isJsonText=false;
        }
        Log.i("ProductUtils","判断是否为JSON文本:"+isJsonText);
        return isJsonText;
    }
    //将图文列表转换为上传字符串，type=0为转换成HTML段落,1=转换为JSON格式
    public static String changeToupdataString(ArrayList<HashMap<String,String>> detailArray,int type){
        String result="";
        // Type 0 builds HTML and type 1 serialises the list with Gson; any other type returns an
        // empty string.
        switch (type){
            case 0:
                ArrayList<String> updataItemsList=new ArrayList<String>();
                if (detailArray==null||detailArray.size()==0){
                    return result;
                }
                try{
                    for (HashMap<String,String> map:detailArray){
                        if (map.get("type").equals("text")){
                            updataItemsList.add("<p>"+map.get("value")+"</p>");
                        }else if (map.get("type").equals("image")){
                            updataItemsList.add("<p><img src=\""+map.get("value")+"\"/></p>");
                        }
                    }
                    // The list prints as [<p>a</p>, <p>b</p>]. Removing every comma and then the
                    // brackets gives <p>a</p> <p>b</p>.
                    String updataString=updataItemsList.toString().replace(",","");
                    result=updataString.substring(1,updataString.length()-1);
                }catch (Exception e){
                    // A map with a missing type throws inside the loop and yields an empty string.
                    return result;
                }

                break;
            case 1:
                Gson gson=new Gson();
                result=gson.toJson(detailArray);
                break;
            default:
                break;
        }
        MyDebugUtils.i("ProductUtils", "changeToupdataString结果:" + result);
        return result;
    }
}
