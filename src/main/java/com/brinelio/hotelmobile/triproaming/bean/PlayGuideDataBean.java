/*
 * Holds two lists of guide tags, guess and other, and converts them into titled
 * BottomGroupDataBean groups of tag items.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.brinelio.hotelmobile.triproaming.commons.widget.bottomgroupdialog.BottomGroupDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @see BottomGroupDataBean
 * 底部的工具折叠数据
 */
public class PlayGuideDataBean {
    public List<PlayGuideTagBean> guess;
    public List<PlayGuideTagBean> other;

    /**
     * Builds at most two groups, always in the order guess then other, and skips a null or empty
     * list. For example, 3 guess tags and an empty other list give one group of 3 tags. dataBean
     * itself must not be null.
     */
    public static List<BottomGroupDataBean> convert2GroupDataBean(PlayGuideDataBean dataBean) {
        List<BottomGroupDataBean> groupList = new ArrayList<>();
        if (dataBean.guess != null && !dataBean.guess.isEmpty()) {
            BottomGroupDataBean bean1 = new BottomGroupDataBean();
            bean1.setTitle("猜你想了解");
            bean1.setTagList(convert2TagItem(dataBean.guess));
            groupList.add(bean1);
        }
        if (dataBean.other != null && !dataBean.other.isEmpty()) {
            BottomGroupDataBean bean1 = new BottomGroupDataBean();
            bean1.setTitle("其他");
            bean1.setTagList(convert2TagItem(dataBean.other));
            groupList.add(bean1);
        }
        return groupList;
    }

    /**
     * list must be non-null; convert2GroupDataBean only calls this after its own null and empty
     * checks.
     */
    public static List<BottomGroupDataBean.TagItem> convert2TagItem(List<PlayGuideTagBean> list) {
        List<BottomGroupDataBean.TagItem> tagList = new ArrayList<>();
        // Keeps the input order and copies id, title and extra_type; url and type_id are only set
        // when extra is present.
        for (PlayGuideTagBean bean : list) {
            BottomGroupDataBean.TagItem tag = new BottomGroupDataBean.TagItem();
            tag.setId(bean.id);
            tag.setName(bean.title);
            tag.setType(bean.extra_type);
            if (bean.extra != null) {
                tag.setUrl(bean.extra.url);
                tag.setType_id(bean.extra.tool_id);
            }
            tagList.add(tag);
        }
        return tagList;
    }

    public static class PlayGuideTagBean {
        public String id;
        //问题标题
        public String title;
        //类型：modul-模块 ;webview-普通网页;image-图片链接
        public String extra_type;
        //附加参数（可选）
        public Extra extra;
    }

    public static class Extra {
        //网址链接
        public String url;
        //工具id，客户端据此跳转对应页面
        public String tool_id;
    }
}
