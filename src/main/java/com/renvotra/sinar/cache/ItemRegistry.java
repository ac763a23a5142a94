/*
 * Keeps two lookup tables keyed by each item's getId(), one for CacheItem and one for GroupedItem.
 * The package-private add methods fill the tables and the public getters read them. listByGroup
 * filters the GroupedItem table by group.
 */
package com.renvotra.sinar.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRegistry {
	
	 Map<String, CacheItem> primaryIndex;
	 Map<String, GroupedItem> secondaryIndex;
	 
	 ItemRegistry()
	 {
		 primaryIndex  = new HashMap<String, CacheItem>();
		 secondaryIndex = new HashMap<String, GroupedItem>();
	 }
	
	 public CacheItem getPrimary(String id)
	 {
		return  primaryIndex.get(id);
	 }
	 
	 void addSecondary(GroupedItem e)
	 {
		 // Putting an item whose id is already present replaces the earlier entry.
		 secondaryIndex.put(e.getId(), e);
	 }
	 
	 void addPrimary(CacheItem e)
	 {
		 primaryIndex.put(e.getId(), e);
	 }
	 
	 public GroupedItem getSecondary(String id)
	 {
		return  secondaryIndex.get(id);
	 }

	 
	 /**
	  * Scans every GroupedItem, so the cost grows with the table size. The ids come back in
	  * HashMap iteration order, and the list is empty, not null, when nothing matches.
	  */
	 List<String> listByGroup(String id)
	 {
		 List<String> list  = new ArrayList<String>();
		 for(GroupedItem f : secondaryIndex.values())
		 {
			if( f.getGroup().equals(id))
			{
				list.add(f.getId());
			} 
		}
		return list;
	 }
}
