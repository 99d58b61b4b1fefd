/*
 * Parses a JSON string into a status code and a list of LocItem entries.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile._utils.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocBean implements Serializable {
    public List<LocItem> items;

    public int status;

    /**
     * Prints the stack trace and returns null when the text is not valid JSON or an item fails to
     * parse.
     */
    public static LocBean getBean(String json){
        try {
            JSONObject object=new JSONObject(json);
            LocBean bean=new LocBean();
            // Reads the "state" key, not "status"; a missing key gives 0.
            bean.status=object.optInt("state");
            JSONArray array=object.optJSONArray("items");
            // A missing "items" array leaves items null, while an empty one gives an empty list.
            if(array!=null){
                int l=array.length();
                LogCat.i("LocBean","items:"+l);
                bean.items=new ArrayList<>();
                for(int i=0;i<l;i++){
                    LocItem item=LocItem.getItem((JSONObject) array.opt(i));
                    bean.items.add(item);
                }
            }

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
