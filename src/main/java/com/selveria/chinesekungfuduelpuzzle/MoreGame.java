/*
 * Builds the list of other games from the parsed ad.xml asset. Each item element's packageName
 * becomes a MoreGameItem unless it is empty or equals this app's own package. getMoreGame returns
 * null when the file cannot be read or parsed, or when it has no item elements.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MoreGame {
	
	/**
	 * 从assets目录下ad.xml中读取配置信息
	 * 
	 * 
	 * 
	 * @return
	 */
        public static List<MoreGameItem> getMoreGame(Context parent)
        {
                ResUtility resUtility  = new ResUtility(parent);
                Document doc = resUtility.getAdXml();
                if(doc==null)
                	return null;
            Vector<MoreGameItem> vItems = null;
            NodeList itemlist = doc.getElementsByTagName("item");
            int len = itemlist.getLength();
            // When items exist but all are filtered out, an empty vector is returned, so callers
            // see both null and empty results.
            if (len > 0) {
                    vItems = new Vector<MoreGameItem>(0);
                    for (int i = 0; i < len; i++) {
                            Element item = (Element) itemlist.item(i);
                            String packageName = getNodeValue(item, "packageName");
                            if(!packageName.equals("") && !packageName.equals(parent.getPackageName()))
                            {
                                    MoreGameItem mgi = new MoreGameItem();
                                    mgi.PackageName = packageName;
                                    vItems.add(mgi);
                            }
                    }
            }
            return vItems;
        }
        
	/**
	 * Returns the trimmed text of the first child of the first element with that name anywhere
	 * under item, or the empty string when there is no such element or it has no child.
	 */
	private static String getNodeValue(Element item, String name) {
		NodeList nodelist = item.getElementsByTagName(name);
		if (nodelist == null || nodelist.getLength() <= 0
				|| nodelist.item(0).getFirstChild() == null) {
			return "";
		}
		String value = nodelist.item(0).getFirstChild().getNodeValue().trim();
		return value;
	}
}
