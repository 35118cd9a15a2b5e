/*
 * Loads each named properties file from the item_properties asset folder, in array order, and
 * keeps one ItemInfo per file. Positions in getItem therefore match positions in the given name
 * array.
 */
package data;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import model.ItemInfo;

/**
 * The items read from item_properties/&lt;file&gt;, one per file name, in the given order.
 */
public class ItemList {

	private ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();

	public ItemList(String[] fileNames, AssetManager assets) throws IOException {
		for (String fileName : fileNames) {
			Properties properties = new Properties();
			// A file that cannot be opened throws IOException out of the constructor.
			InputStreamReader reader = new InputStreamReader(assets.open("item_properties/" + fileName));
			properties.load(reader);
			reader.close();
			// A key that is absent from a file gives null for that field.
			items.add(new ItemInfo(properties.getProperty("objectName"),
					properties.getProperty("objectImage"),
					properties.getProperty("objectSound"),
					properties.getProperty("objectText"),
					properties.getProperty("objectAdditionalImage"),
					properties.getProperty("objectAdditionalImage2")));
		}
	}

	public int getCount() {
		return items.size();
	}

	public ItemInfo getItem(int position) {
		return items.get(position);
	}
}
