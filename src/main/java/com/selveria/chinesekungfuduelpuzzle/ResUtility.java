/*
 * Wraps a Context to load app assets and resources. It parses the ad.xml asset into a DOM
 * document, decodes bitmap assets, lists the fields of a resource class by reflection, and
 * resolves raw resource names to ids.
 */
package com.selveria.chinesekungfuduelpuzzle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResUtility {
	private Context mContext;
	
	public ResUtility(Context context)
	{
		mContext = context;
	}
	

	
	/**
	 * 获取dom解析对象
	 * 
	 * 
	 * 
	 * @return
	 */
	public Document getAdXml() {
		// Any read or parse failure is printed and yields null; the stream is closed either way.
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream stream = null;
		try {
			stream = mContext.getAssets().open("ad.xml");
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(stream);
			Element root = doc.getDocumentElement();
			// A document without a root element is treated the same as a failed parse.
			if (root == null) {
				doc = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
			}
		}
		return doc;
	}
        
        public Bitmap getImageFromAssetFile(String fileName) 
        {  
            // Any exception while opening or decoding is swallowed and null is returned;
            // BitmapFactory also yields null for data it cannot decode.
            Bitmap image = null; 
            AssetManager am = mContext.getAssets();  
            try{  
                InputStream is = am.open(fileName);  
                image = BitmapFactory.decodeStream(is);  
                is.close();  
            }  
            catch (Exception e){  
            	
            }
            return image;  
        }
        
	/**
	 * 获取所有资源编号
	 * 
	 * 
	 * 
	 */
	public Vector<ResInfo> getDumpAllResourceIDs(Class<?> rClass) {
		// getFields lists only public fields, inherited ones included; getInt(null) reads static
		// int values, and a field that is not static or not int-convertible throws, is printed,
		// and is skipped.
		Field[] fields = rClass.getFields();
		Vector<ResInfo> items = new Vector<ResInfo>();
		for (int n = 0; n < fields.length; n++) {
			Field field = fields[n];
			try {
				ResInfo ri = new ResInfo();
				ri.Id = field.getInt(null);
				ri.Name = field.getName();
				items.add(ri);
			} catch (Exception excep) {
				excep.printStackTrace();
			}
		}
		return items;
	}
	
	static class ResInfo
	{
		public int Id;
		public String Name;
	}
	
	public int getRawResId(String pack)
	{
		// getIdentifier returns 0 when this app's package has no raw resource with that name.
		int resid = mContext.getResources().getIdentifier(pack, "raw", mContext.getPackageName());
		return resid;
	}
}
