/*
 * Implements the data binding mapper for this module. It returns the three mappers it depends on
 * and maps binding ids to property names. The layout lookups are empty, so this mapper never
 * builds a binding itself.
 */
package com.welbemex.bootstrap;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Holds fixed names for binding ids 0 to 7, where 0 is "_all".
     */
    public static final class BrIdLookup {
        public static final SparseArray<String> brNames = new SparseArray<>(8);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "activityInForeground");
            brNames.put(2, "communicateSessionData");
            brNames.put(3, "currentActivity");
            brNames.put(4, "currentAppLockResult");
            brNames.put(5, "hasConnectivity");
            brNames.put(6, "runningActivityCount");
            brNames.put(7, "viewModel");
        }
    }

    public static final class LayoutIdLookup {
        /**
         * The layout map is created empty and nothing here adds to it.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    /**
     * This lookup is also empty, so get returns 0 for every layout id.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is sized for exactly the three dependent mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.welbemex.beacon.DataBinderMapperImpl());
        result.add(new welbemex.tordelor.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // With the empty lookup, localizedLayoutId is 0, so the tag check is skipped and the
        // method returns null for every layout id.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, which avoids an index error.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
        // A null tag and an unknown tag both give 0. Because the map is empty, every tag gives 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id outside 0 to 7. For example, 3 gives
        // "currentActivity" and 8 gives null.
        String tmpVal = BrIdLookup.brNames.get(localId);
        return tmpVal;
    }
}
