/*
 * Filters MainActivity's full appInfoList for AppListAdapter. Header items are always kept. Other
 * items are kept when their lowercased name contains the lowercased query, or, for the special
 * query "RecommendToLock", when they are recommended. The result replaces the adapter's items on
 * publish.
 */
package com.lorlebex.applock;

import android.widget.Filter;

import com.lorlebex.android.apps.AppItem;

import java.util.ArrayList;
import java.util.List;

final class AppListFilter extends Filter {
		
	    final AppListAdapter adapter;
	    
	    AppListFilter(AppListAdapter adapter)
	    {
	      this.adapter = adapter;
	    }
	    
        @Override
        protected final FilterResults performFiltering(CharSequence constraint) 
        {
            // Lowercasing makes both the name match and the keyword check ignore case; the keyword
            // is compared as "recommendtolock".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults(); 

            List filteredItems = new ArrayList();

    		// Each run starts from the full list rather than the adapter's current items, so
    		// successive queries do not narrow one another.
    		List allItems = this.adapter.activity.appInfoList;
            for (int i = 0; i < allItems.size(); i++) {
            	AppItem item = (AppItem)allItems.get(i);
            	
            	if (!item.isHeader()) {
            		if (constraint.equals("RecommendToLock".toLowerCase())) {
        				// keep only the recommended items
        				if (item.isRecommended()) {
        					filteredItems.add(item);
        				}
        			} else {
        				if (item.getName().toLowerCase().contains(constraint)) {
                        	filteredItems.add(item);
                        }
        			}            		             
            	} else {
            		//add the section            		
            		filteredItems.add(item);
	            }           
         }

            result.values = filteredItems;            
            result.count = filteredItems.size();

            return result;
        }

        @Override
        protected final void publishResults(CharSequence constraint, FilterResults results) 
        {
            // publishResults runs on the UI thread, so the list is swapped and the adapter
            // notified here.
            this.adapter.items = (ArrayList)results.values;
            this.adapter.notifyDataSetChanged();
        }
	}
